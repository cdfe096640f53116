/*
 * Shows the result of a finished play. The IntentData extra supplies the time, character, mode and
 * type. The first onResume calls gameResult, which does the following in order: records the time
 * through StageDao, whose return value decides the best-time message; possibly unlocks one
 * character image from the heart count; and prints the time. When the player is signed in to
 * Google Play Games, submit unlocks an achievement, posts the time to a leaderboard and opens that
 * leaderboard. onRestart checks isRankingSubmit and the shared SnsStatus. When the status message
 * is "success", it submits to the app's own ranking server, first creating a serial ID on a worker
 * thread if none is stored. It then opens RankingActivity.
 */
package app_config.blue_sky.co.jp;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;

import login.co.jp.SnsStatus;
import login.co.jp.SnsStatusDao;

import fenlabex.blue_sky.co.jp.AlbumActivity;
import fenlabex.blue_sky.co.jp.CharacterImage;
import fenlabex.blue_sky.co.jp.CharacterImageDao;
import fenlabex.blue_sky.co.jp.CharacterSelectActivity;
import fenlabex.blue_sky.co.jp.CreateUserDataRunnable;
import fenlabex.blue_sky.co.jp.IntentData;
import fenlabex.blue_sky.co.jp.ModeDao;
import fenlabex.blue_sky.co.jp.ModeSelectActivity;
import fenlabex.blue_sky.co.jp.R;
import fenlabex.blue_sky.co.jp.SelectItemActivity;
import fenlabex.blue_sky.co.jp.Stage;
import fenlabex.blue_sky.co.jp.StageDao;

import shop.blue_sky.co.jp.ProductItemIdConst;

/**
 * ResultActivityです。
 */
public class ResultActivity extends BaseGameActivity implements View.OnClickListener {
	/** プレイ時間 */
	private long tickcount;
	/** ベストタイム */
	long bestTime;
	/** メッセージ */
	private TextView message_textview;
	/** タイムを表示するテキストビュー */
	private TextView tickcount_textview;
	/** 結果を表示するテキストビュー */
	private TextView result_textview;
	/** 種別 */
	private int type;
	/** 画像開放テキストビュー */
	private TextView albumOpenTextView;
	/** キャラクター画像開放指標 */
	private static final int IMAGE_OPEN = 3;

	/** モードID */
	private int modeId;
	/** キャラクターID */
	private int characterId;
	/** レイアウトを設定したかどうか */
	private boolean isLayoutSet;
	/** メニュー */
	private MyMenu myMenu;
	/** 効果音 */
	private MySound mySound;
	/** インテントデータ */
	private IntentData intentData;

	/**
	 * Read and then cleared in submitDialogDismissCheck. It is reset to false on every restart,
	 * whatever happened there.
	 */
	private boolean isRankingSubmit;
	/** スコア入力ダイアログ */
	private SubmitDialog submitDialog;

	/** プリファレンス */
	private MyPreference myPreference;

	/** サインインボタン */
	private SignInButton mSignInButton;

	/**
	 * Kept so finishHandler can ask the worker it started whether a serial ID was obtained.
	 */
	private CreateUserDataRunnable createRunnable;

	/**
	 * Assigned in gameResult from SnsStatus.getInstance(). It supplies the name and uid sent to
	 * the ranking server.
	 */
	private SnsStatus snsStatus;

	/** 何もしないRunnable */
	Runnable splashHandler = new Runnable() {
		@Override
		public void run() {
		}
	};
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.result);

		// 結果メッセージ
		this.result_textview = (TextView) findViewById(R.id.result_textview);
		// モードキャラクター選択メッセージ
		this.message_textview = (TextView) findViewById(R.id.message_textview);
		// 画像開放メッセージ
		this.albumOpenTextView = (TextView) findViewById(R.id.albumOpenTextView);
		// メニュー
		this.myMenu = new MyMenu(this);

		// gameResult dereferences this without a check. The launching Intent must carry the
		// "intentData" extra, or the first onResume throws NullPointerException.
		this.intentData = (IntentData) getIntent().getSerializableExtra("intentData");
		
		mSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
		mSignInButton.setOnClickListener(this);

        // These two views are visible only while signed in. hideSignInButton and showSignInButton
        // toggle them against the sign-in button.
        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        textView2 = (TextView) findViewById(R.id.textView2);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
	
		super.onStart();
	}
	/**
	 * {@inheritDoc}
	 */
	public void onStop() {
		super.onStop();

	}
	/**
	 * {@inheritDoc}
	 */
	public void onDestroy() {
		super.onDestroy();
		ActivityFinalize.finalize(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the activity returns after being stopped, such as after another
		// screen was shown over it. A pending ranking submission is therefore checked here.
		submitDialogDismissCheck();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The flag makes gameResult run once per instance. The time is recorded and an image
		// unlocked on the first resume only, not each time the screen returns.
		if (!this.isLayoutSet) {
			isLayoutSet = true;
			gameResult();
		}

		// 効果音
		mySound = new MySound(this);

	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The main thread blocks here for one second, so the sound is released one second
			// after pausing starts.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mySound.release();
	}
	/**
	 * ゲームの結果を表示します。
	 */
	private void gameResult() {
		myPreference = new MyPreference(this);
		tickcount = 0;
		tickcount = intentData.getTime();
		characterId = intentData.getCharacterId();
		modeId = intentData.getMode();
		// type, not modeId, is what goes to the ranking server and into the leaderboard resource
		// names. modeId is used only for the StageDao record.
		type = intentData.getType();
		
		// isBestTime must run after the fields above are set, because it builds its Stage from
		// characterId, modeId and tickcount.
		if (isBestTime()) {
			message_textview.setText(R.string.result_message_1);
			// スコア登録ボタンを表示します。
			final FrameLayout submit = (FrameLayout) findViewById(R.id.SubmitFrameLayout);
			submit.setVisibility(View.VISIBLE);

		} else {
			message_textview.setText(R.string.result_message_2);
		}

		// countHeart reads the per-mode records for this character, and openImage acts on that
		// total.
		openImage(countHeart());

		snsStatus = SnsStatus.getInstance();

		result_textview.setText(R.string.clear);

		tickcount_textview = (TextView) findViewById(R.id.tickcount_textview);
		// The value is milliseconds shown as seconds with three padded digits. 65432 shows
		// "65.432" and 5007 shows "5.007".
		tickcount_textview.setText((tickcount / 1000) + "."
				+ String.format("%1$03d", (tickcount % 1000)));
	}

	/**
	 * キャラクター画像を開放します。
	 * 
	 * @param counter ハート数
	 */
	private void openImage(int counter) {
		// Only a non-zero multiple of 3 unlocks anything. For example, 6 hearts qualify and 4
		// hearts return at once.
		if (counter % IMAGE_OPEN != 0 || counter == 0) {
			return;
		}

		CharacterImageDao imageDao = new CharacterImageDao(getApplicationContext());
		ArrayList<CharacterImage> imageList = imageDao.selectByCharacterId(characterId);
		// With characterId 2 and 6 hearts, the file name sought is "character_icon_2_2".
		String imageFile = "character_icon_" + characterId + "_" + counter / IMAGE_OPEN;

		// At most one image is opened. The loop returns at the first unopened match, and an image
		// already opened (1) is skipped.
		for (int i = 0; i < imageList.size(); i++) {
			// 未開放(0)の画像なら開放済み(1)にする
			if (imageList.get(i).getSmallImage().equals(imageFile)
					&& imageList.get(i).getOpen() == 0) {
				this.albumOpenTextView.setVisibility(View.VISIBLE);
				imageList.get(i).setOpen(1);
				imageDao.updateOpenPlay(imageList.get(i));

				ClearMessageDao clearMessageDao = new ClearMessageDao(
						getApplicationContext());
				// The product name uses the same index as the image. If any clear message exists
				// for that product, it is marked for display.
				String productName = ProductItemIdConst.createProductName("girl_",
						characterId, counter / IMAGE_OPEN);
				int count = clearMessageDao.countByPaymentItemId(
						productName);

				if (1 <= count) {
					clearMessageDao.updateIsDisplay(productName);
				}
				return;

			}
		}
	}

	/**
	 * 取得したハートをカウントします。
	 * 
	 * @return ハートの数
	 */
	private int countHeart() {
		ModeDao modeDao = new ModeDao(getApplicationContext());
		ArrayList<fenlabex.blue_sky.co.jp.Mode> mList = modeDao.selectByCharacterId(this.characterId);
		int count = 0;
		for (int i = 0; i < mList.size(); i++) {
			long pastBestTime = mList.get(i).getTime();
			long clearTime = mList.get(i).getClearTime();
			// A mode earns a heart when its stored time is non-zero and below its clear time. For
			// example, 45000 against 60000 counts, while a stored 0 never counts.
			if ((pastBestTime != 0) && (pastBestTime < clearTime)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 今回のタイムがベストタイムかどうかを判定します。
	 * 
	 * @return 今回のタイムがベストタイムならtrue　ベストタイムでなければfalse
	 */
	private boolean isBestTime() {
		StageDao stageDao = new StageDao(getApplication());

		Stage stage = new Stage();
		stage.setCharacterId(characterId);
		stage.setModeId(modeId);
		stage.setTime(tickcount);

		// The boolean from saveData alone decides whether the best-time message and the submit
		// frame appear.
		return stageDao.saveData(stage);
	}

	/**
	 * スコア登録用ダイアログを非表示にするか判定します。
	 */
	private void submitDialogDismissCheck() {
		try {

			// A null snsStatus, a null message or a null submitDialog throws NullPointerException.
			// The catch below swallows it, so the remaining steps are skipped silently.
			if (isRankingSubmit) {
				if (snsStatus.getMessage().equals("success")) {
					callRankingSubmit();
				}
				if (submitDialog.isDialogShow()) {
					SnsStatusDao snsStatusDao = new SnsStatusDao(getApplicationContext());
					// This local shadows the field. Only the existence of row 1 is checked before
					// the dialog is closed.
					SnsStatus snsStatus = snsStatusDao.selectById(1);
					if (snsStatus != null) {
						submitDialog.dismiss();
					}
				}
			}
		} catch (NullPointerException e) {
			/* 未設定の項目がある場合は何もしない */
		}
		// This runs after the catch as well, so a failed check does not leave the flag set.
		isRankingSubmit = false;
	}

	/**
	 * スコアを登録します。
	 * 
	 * @param v ビュー
	 */
	public void submit(View v) {
		mySound.play(R.raw.se_02);

		// When signed out, a tap only plays the sound.
		if (isSignedIn()) {
			// Index 0 is a placeholder, so characterId must be 1 to 6. For example, characterId 2
			// with type 1 looks up "leaderboard_maria_type1". An ID of 7 or more throws
			// ArrayIndexOutOfBoundsException.
			String[] characterName = {"", "miku", "maria", "sara", "mika", "reika", "natsumi"};
			
			// getIdentifier returns 0 for a missing name, and getString(0) then throws
			// Resources.NotFoundException. Every character and type pair needs both string
			// resources.
			String leaderBoardId = getResources().getString(
					getResources().getIdentifier(
							"leaderboard_" + characterName[characterId] + "_type" + type,
							"string",
					        getPackageName()));
			String achievementId = getResources().getString(
							getResources().getIdentifier(
									"achievement_" + characterName[characterId] + "_type" + type,
									"string",
							        getPackageName()));
			
			Games.Achievements.unlock(getApiClient(), achievementId);
			// The raw millisecond value is submitted as the score.
			Games.Leaderboards.submitScore(getApiClient(), leaderBoardId, tickcount);
			openLeaderboard(
					Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderBoardId), 5001);
		}
		
	}

	/**
	 * リーダーボード画面を開きます。
	 * @param leaderboardIntent インテント
	 * @param i リクエストコード
	 */
	private void openLeaderboard(Intent leaderboardIntent, int i) {
		startActivityForResult(leaderboardIntent, i);
	}

	/**
	 * ランキング登録APIを呼び出します。
	 */
	private void callRankingSubmit() {
		// ユーザはいるか？
		if (myPreference.getSer_id().equals("0")) {
			// "0" means no serial ID yet. The ID is created off the main thread, and finishHandler
			// continues the submission when the worker reports back.
			createRunnable = new CreateUserDataRunnable(myPreference, finishHandler);
			// スレッド作成
			Thread thread = new Thread(createRunnable);
			// スレッド開始
			thread.start();
		} else {
			// ユーザいる！
			rankingSubmit();
		}
	}

	/**
	 * ランキングハンドラ
	 */
	private Handler finishHandler = new Handler() {
		// The Handler is created with the activity, so this runs on the main thread. If no ID was
		// obtained, nothing is submitted and nothing is retried.
		public void handleMessage(Message msg) {
			// ユーザを取得
			if (createRunnable.isGet()) {
				rankingSubmit();
			}
		}
	};

	/**
	 * スコア登録を行います。
	 */
	private void rankingSubmit() {
		// ランキングのWebAPIを使って登録する。ニックネーム必要！
		RankingSubmitRunnable rankingThread = new RankingSubmitRunnable(
				myPreference.getSer_id()
				, characterId
				, type
				, tickcount, snsStatus.getName(), snsStatus.getUid());
		// スレッド作成
		Thread rankingSubmitThread = new Thread(rankingThread);
		// スレッド開始
		rankingSubmitThread.start();

		// The POST runs on its own thread, and the nickname is saved and the ranking screen opened
		// without waiting for it to finish.
		myPreference.putNickName(snsStatus.getName());

		moveRankingActivity();
	}

	/**
	 * アルバム画面を表示します。
	 * 
	 * @param v
	 *            ビュー
	 */
	public void album(View v) {
		mySound.play(R.raw.se_02);

		Intent i = new Intent(getApplicationContext(), AlbumActivity.class);
		startActivity(i);

	}

	/**
	 * ショップ画面を表示します。
	 * 
	 * @param v
	 *            ビュー
	 */
	public void shop(View v) {
		mySound.play(R.raw.se_02);

		Intent intent = new Intent(getApplicationContext(),
				SelectItemActivity.class);
		startActivity(intent);

	}

	/**
	 * モード選択画面を開きます。
	 * 
	 * @param v
	 *            ビュー
	 */
	public void reload(View v) {
		mySound.play(R.raw.se_02);
		
		int judgeType = intentData.getJudgeType();
		Intent i = ModeSelectActivity.nextActivity(judgeType, getApplicationContext());
		// The same IntentData is passed on, so the next play keeps the current character and mode
		// context.
		i.putExtra("intentData", intentData);
		
		startActivity(i);
		// finish removes this result screen, so Back from the mode screen does not return here.
		finish();
	}

	/**
	 * キャラクタ選択画面を開きます。
	 * 
	 * @param v
	 *            ビュー
	 */
	public void select(View v) {
		mySound.play(R.raw.se_02);

		Intent i = new Intent(getApplicationContext(),
				CharacterSelectActivity.class);
		
		startActivity(i);
		// finish removes this result screen, so Back from character select does not return here.
		finish();
	}

	/**
	 * ランキング画面を開きます。
	 */
	private void moveRankingActivity() {
		Intent i = new Intent(getApplicationContext(), RankingActivity.class);
		// RankingActivity receives the screen it came from and the character whose ranking to
		// show.
		i.putExtra("prevActivity", "ResultActivity");
		i.putExtra("characterId", characterId);

		startActivity(i);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The activity closes when push_menu returns false. Either way the menu event counts as
		// handled.
		if (!myMenu.push_menu(item)) {
			finish();
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSignInFailed() {
		showSignInButton();
	}

	ImageButton imageButton1;

	TextView textView2;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSignInSucceeded() {
		hideSignInButton();
	}
	
	private void hideSignInButton() {
		mSignInButton.setVisibility(View.GONE);
		imageButton1.setVisibility(View.VISIBLE);
		textView2.setVisibility(View.VISIBLE);
	}
	
	private void showSignInButton() {
		mSignInButton.setVisibility(View.VISIBLE);
		imageButton1.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		 // Only the sign-in button is handled here; clicks on any other view are ignored.
		 if (v == mSignInButton) {
             beginUserInitiatedSignIn();
         }
	}
	
}
