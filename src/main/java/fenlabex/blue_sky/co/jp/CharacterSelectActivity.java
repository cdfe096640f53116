/*
 * Builds a 3×3 grid of character icons from the playdata rows with ids 1 to 9, lets the player tap
 * a playable one, and opens ModeSelectActivity with that id. onCreate creates ROW empty row
 * layouts, characterIcon fills them with one vertical cell per character, and only after that are
 * the rows attached to characterLinearLayout. A tap either opens mode selection at once or, when
 * the BGM preference is on, first plays a matching voice clip and moves on from its completion
 * callback. The sound and voice players are created in onResume and released in onPause, so show,
 * back and voicePlay depend on the activity being resumed.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyMediaPlayer;
import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.MyPreference;
import app_config.blue_sky.co.jp.MySound;

/**
 * キャラ選択画面<br>
 * ROW×COLのGrid画面<br>
 * 
 */
public class CharacterSelectActivity extends Activity implements
		View.OnClickListener {

	/** Gridの行数・列数 */
	private final int ROW = 3;
	/**
	 * COL also decides which cell is the middle of a row and when characterIcon moves to the next
	 * row.
	 */
	private final int COL = 3;

	/** 各行のレイアウトを格納する親レイアウト */
	private LinearLayout characterLinearLayout;

	/** データーの取得用 */
	private PlayDataDao playDataDao;
	/** キャラのプレイ可否を判断 */
	private PlayData playData;
	/** ボイス再生 */
	private MyMediaPlayer myMediaPlayer;
	/** オプションメニュー **/
	private MyMenu myMenu;

	/** 効果音プレイヤー **/
	private MySound mySound;

	/** 各行のレイアウトを格納 */
	LinearLayout mlinearlayout[] = new LinearLayout[ROW];

	/** 広告表示用 */
	public ZenmeLioConfig ZenmeLioConfig;

	/** キャラクター毎の音声再生の判断用 */
	private static final String[] VOICE_RESOURCE_NAME_ARRAY = { "sample_01_bad_002",
		"sample_02_normal_001", "sample_03_normal_003", "sample_04_bad_002",
			"sample_05_normal_002", "sample_06_bad_003" };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 音量の種類変更
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// スリープ不許可
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.select_character);

		// DAO
		playDataDao = new PlayDataDao(getApplicationContext());

		// One LayoutParams object is shared by every row layout, so the 30-pixel top margin set
		// below applies to each row.
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		lparam.setMargins(0,30,0,0);

		for (int i = 0; i < ROW; i++) {
			// 各行に3キャラ分を並べるレイアウト
			LinearLayout linearLayout = new LinearLayout(getApplicationContext());
			linearLayout.setLayoutParams(lparam);
			linearLayout.setGravity(Gravity.CENTER);

			// The rows are kept here empty, because characterIcon fills them before they are added
			// to the screen.
			mlinearlayout[i] = linearLayout;
		}

		// XMLファイルのリンク
		characterLinearLayout = (LinearLayout) findViewById(R.id.characterLinearLayout);

		// キャラを各行に入れる
		characterIcon();

		// 各行を画面に入れる
		for (int i = 0; i < mlinearlayout.length; i++) {
			characterLinearLayout.addView(mlinearlayout[i]);
		}

		// 広告表示用
		ZenmeLioConfig = new ZenmeLioConfig(this);

		// create
		ZenmeLioConfig.zenmeLioCreate();

		// Menu
		myMenu = new MyMenu(this);

		debug();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// Both players are recreated on each resume because onPause releases them.
		super.onResume();

		// 効果音再生
		mySound = new MySound(this);
		// ボイス再生
		myMediaPlayer = new MyMediaPlayer(this);
	}

	/**
	 * キャラを画面に配置する
	 */
	private void characterIcon() {

		// n is the row index: ids 1 to 3 go to row 0, 4 to 6 to row 1 and 7 to 9 to row 2.
		int n = 0;
		// The loop is fixed at nine ids, which equals ROW×COL. Each lookup overwrites the shared
		// playData field.
		for (int i = 1; i <= 9; i++) {

			playData = playDataDao.selectById(i);

			// キャラ1体分のレイアウト
			LinearLayout linearLayout1 = new LinearLayout(
					getApplicationContext());
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout1.setLayoutParams(layoutParams1);
			linearLayout1.setOrientation(LinearLayout.VERTICAL);

			// 各行の中央のキャラに左右の余白を付ける
			if (i == (n * COL + 2)) {
				// i == n*COL+2 picks the middle column. For row n=1 that is 1*3+2 = 5, the centre
				// of ids 4 to 6, and that cell gets 40-pixel side margins.
				layoutParams1.setMargins(40, 0, 40, 0);
			}

			// ImageViewを使う
			int resourceid = 0;
			ImageView chara = new ImageView(getApplicationContext());
			// The view id is the character id, and onClick passes it on as characterId.
			chara.setId(playData.getId());

			// When play is 1, the icon comes from an XML resource such as character_icon_3_1 and
			// the cell gets a click listener. Otherwise it shows a comingsoon drawable and gets no
			// listener, so it cannot be tapped.
			if (playData.getPlay() == 1) {
				String fileName = "character_icon_" + playData.getId() + '_' + 1;
				resourceid = getResources().getIdentifier(fileName, "xml",
						getPackageName());
				chara.setOnClickListener(this);
			} else {
				String fileName = "character_comingsoon_" + playData.getId();
				resourceid = getResources().getIdentifier(fileName,
						"drawable", getPackageName());
			}

			// getIdentifier returns 0 when no resource of that name and type exists.
			chara.setBackgroundResource(resourceid);
			linearLayout1.addView(chara);
			mlinearlayout[n].addView(linearLayout1);

			// The row index moves on after ids 3, 6 and 9. After id 9 it becomes 3, but it is not
			// used again.
			if ((i) % COL == 0) {
				n++;
			}

		}
	}

	@Override
	public void onClick(View view) {
		// 設定
		MyPreference myPreference = new MyPreference(getApplicationContext());

		// The BGM setting decides whether a character voice plays before mode selection opens.
		if (myPreference.getBgm()) {
			// 音楽再生している場合
			// キャラ別ボイス再生
			voicePlay(view.getId());

		} else {
			// 音楽再生していない場合
			callModeSelectActivity(view.getId());
		}
	}

	/**
	 * ModeSelectActivityの呼び出し
	 * 
	 * @param characterId
	 */
	private void callModeSelectActivity(int characterId) {

		// finish() after startActivity takes this screen off the back stack, so going back from
		// mode selection does not return here.
		Intent i = new Intent(getApplicationContext(),
				ModeSelectActivity.class);
		i.putExtra("characterId", characterId);
		startActivity(i);
		finish();
	}

	/**
	 * アルバム画面の呼び出し
	 * 
	 * @param View
	 *            v
	 */
	public void show(View v) {
		// SE
		mySound.play(R.raw.se_02);

		// The album opens without finishing this screen, so going back from it returns here.
		Intent i = new Intent(getApplicationContext(), AlbumActivity.class);
		startActivity(i);
	}

	/**
	 * 戻る <br>
	 * 
	 * @param View
	 *            v
	 */
	public void back(View v) {
		// SE
		mySound.play(R.raw.se_02);

		finish();
	}

	@Override
	public void onDestroy() {

		ZenmeLioConfig.destroy();
		super.onDestroy();
		ActivityFinalize.finalize(this);

	}

	@Override
	public void onPause() {

		// onPause blocks for one second before the ad pause and the releases of both players
		// below.
		super.onPause();
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// ad
		ZenmeLioConfig.pause();
		// These releases pair with the creation in onResume.
		mySound.release();
		myMediaPlayer.release();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// ad
		ZenmeLioConfig.reStart();
	}

	/**
	 * メニュー作成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true; // Menu表示するのに必要
	}

	/**
	 * ゲームオプションメニュー選択<br>
	 * ゲーム終了<br>
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!myMenu.push_menu(item)) {
			// 設定・ヘルプ以外のメニューが選択された場合、アプリを終了する
			finish();
		}
		// Every item is reported as handled, including the ones that end the screen.
		return true;
	}

	/**
	 * キャラ別ボイス再生 再生終了後にModeSelectActivityを呼び出す
	 * 
	 * @param characterId
	 */
	private void voicePlay(final int characterId) {

		// The listener captures characterId, so mode selection opens when the clip finishes rather
		// than when it starts.
		MediaPlayer.OnCompletionListener oCL;
		oCL = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				callModeSelectActivity(characterId);
			}
		};

		// ボイス番号名をリソースIDに変換
		String numberFormat = String.format("%1$02d", characterId);// 1を2桁で表す
		// For characterId 1 the format gives "01" and the pattern becomes "_01_". That matches
		// inside sample_01_bad_002.
		StringBuffer sb = new StringBuffer();
		sb.append("_");
		sb.append(numberFormat);
		sb.append("_");
		String pattern = sb.toString();

		// The first name that contains the pattern is played. If no name matches, no voice starts
		// and this method does not open mode selection.
		for (String voiceResourceName : VOICE_RESOURCE_NAME_ARRAY) {

			if (voiceResourceName.indexOf(pattern) != -1) {

				// 指定のキャラの音声だけをMediaPlayerでボイス開始
				int resId = getResources().getIdentifier(voiceResourceName,
						"raw", getPackageName());
				// 再生
				myMediaPlayer.voicePlay(resId, oCL);
				// ループ終了
				break;
			}
		}
	}

	private void debug() {
	}

}
