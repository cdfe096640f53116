/*
 * Holds one play session's settings, read from the starting intent's IntentData, and drives the
 * status bar, timing, sounds and the end-of-game sequence for the hosting activity. A status bar
 * must be inflated first, because game_start writes into its time text and finish hides it;
 * game_start must also run before finish, which cancels its timer. finish spins the play area away
 * and then, after a delay, either hands off to GameClearMovieActivity or runs waitHandler.
 * waitHandler spins the character image in and queues animationRunnable, which flips frames every
 * 40 ms and finally has resultActivityHandler open ResultActivity with the elapsed time.
 */
package fenlabex.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyMediaPlayer;
import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.ResultActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import lanbevio.blue_sky.co.jp.DownLoadVoice;
import lanbevio.blue_sky.co.jp.DownloadController;

public class Game {

	private Activity activity;
	private IntentData intentData;

	public int characterId;
	public int mode;
	public int panelType;
	private LinearLayout statusLinearLayout;
	public LinearLayout messageLayout;
	private LinearLayout animationLayout;
	private GetMessageResource getResource;
	private List<Integer> characterImageResourceList;

	/**
	 * Null while no clock runs; game_start creates it, and finish and onDestroy cancel and clear
	 * it.
	 */
	public Timer timer = null;
	public TextView elapsedTime_textview;
	public long tickcount; // 経過時間
	public long tickcount_start; // ゲーム開始時刻
	public String playModeJson;
	public int color;
	public int judgeType;
	private ImageButton gameStartButton;
	private TimeSurfaceView timeView;
	private LinearLayout timeLayout;
	private MySound mySound;
	private MyMediaPlayer myMediaPlayer;

	/**
	 * The launching intent must carry an IntentData under "intentData"; getIntentData dereferences
	 * it at once, so a missing extra throws here.
	 */
	public Game(Activity activity) {
		this.activity = activity;
		mySound = new MySound(activity.getApplicationContext());
		myMediaPlayer = new MyMediaPlayer(activity.getApplicationContext());
		this.getIntentData();
	}
	
	/**
	 * Copies the session settings into fields; reload and both result handlers pass this same
	 * IntentData object onward.
	 */
	public void getIntentData(){
		// インテントからデータを受け取る
		this.intentData = (IntentData) this.activity.getIntent().getSerializableExtra(
				"intentData");
		this.characterId = this.intentData.getCharacterId();
		this.mode = this.intentData.getMode();
		this.playModeJson = this.intentData.getPlayModeJson();
		this.panelType = this.intentData.getPanelType();
		this.color = this.intentData.getColor();
		this.judgeType = this.intentData.getJudgeType();
	}

	/**
	 * ステータスバーのサーフェスビューを取得
	 */
	public LinearLayout getStatusBarSurface() {

		LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each call inflates a fresh status layout and replaces the stored one, which finish later
		// hides.
		this.statusLinearLayout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.status, null);
		this.statusLinearLayout.setLayoutParams(layoutParams_1);

		// Remembered so game_start_surface can add its TimeSurfaceView here, so this method must
		// run before game_start_surface.
		this.timeLayout = (LinearLayout) this.statusLinearLayout
				.findViewById(R.id.linearLayout3);

		elapsedTime_textview = (TextView) this.statusLinearLayout
				.findViewById(R.id.TimeTextView);
		// The text clock stays hidden in this variant, where game_start_surface adds a
		// TimeSurfaceView to timeLayout instead.
		this.elapsedTime_textview.setVisibility(View.GONE);

		return this.statusLinearLayout;

	}

	/**
	 * ステータスバーのビューを取得
	 */
	public LinearLayout getStatusBar() {

		LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		this.statusLinearLayout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.status, null);
		this.statusLinearLayout.setLayoutParams(layoutParams_1);

		// Unlike getStatusBarSurface, this leaves the time text visible and does not set
		// timeLayout, so it pairs with game_start rather than game_start_surface.
		elapsedTime_textview = (TextView) this.statusLinearLayout
				.findViewById(R.id.TimeTextView);

		return this.statusLinearLayout;

	}

	/**
	 * 音声のダウンロード処理
	 */
	@Deprecated
	public void downloadVoice() {
		// ファイル名やダウンロードするURLを取得
		DownloadController downloadController = new DownloadController(
				this.activity, this.characterId);
		List<JSONObject> jsonList = downloadController.createDownLoadFileInfo();
		// ファイルがダウンロードできるか確認
		if (downloadController.downLoadCheck(jsonList) == 1) {
			// ダウンロード用クラスを呼び出す
			DownLoadVoice downLoadVoice = new DownLoadVoice(this.activity,
					this.characterId, jsonList);
			// The runnable runs on a new thread, and finishWait is then called from the calling
			// thread.
			Thread downLoadVoiceThread = new Thread(downLoadVoice);
			downLoadVoiceThread.start();
			downLoadVoice.finishWait();
		}
	}
	
	/**
	 * ゲームカウント表示
	 */
	public void game_start_surface() {

		// ゲームスタート音
		this.mySound.play(R.raw.se_03);

		// Recorded before the view is attached, so elapsed time counts from the start sound.
		this.tickcount_start = System.currentTimeMillis();

		timeView = new TimeSurfaceView(this.activity.getApplicationContext(),
				this);
		timeLayout.addView(timeView);
	}

	/**
	 * ゲームカウント表示
	 */
	public void game_start() {

		// ゲームスタート音
		this.mySound.play(R.raw.se_03);

		this.tickcount_start = System.currentTimeMillis();
		
		// A daemon timer, so it does not keep the process alive; the first tick comes after 100 ms
		// and then one every 10 ms.
		timer = new Timer(true);
		// Created on the calling thread, so the setText below runs on that thread's looper, which
		// must be the UI thread.
		final Handler handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: 20198 ms elapsed gives s = 20 and ms = 198, shown as
						// Time：20.198; 5 ms is zero-padded to 0.005.
						tickcount = System.currentTimeMillis()
								- tickcount_start;
						long s = tickcount / 1000;
						long ms = tickcount % 1000;

						StringBuffer buff = new StringBuffer();
						buff.append("Time：");
						buff.append(s + "." + String.format("%1$03d", ms));
						elapsedTime_textview.setText(buff.toString());
					}
				});
			}
		}, 100, 10);
	}

	/**
	 * Restarts the same activity class with the same IntentData and closes this one, so the new
	 * screen builds a fresh Game from identical settings.
	 */
	public void reload() {
		this.mySound.play(R.raw.se_02);
		Intent intent = new Intent(this.activity.getApplicationContext(),
				activity.getClass());
		intent.putExtra("intentData", this.intentData);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

	/**
	 * The timer is cancelled so no more ticks post text updates after teardown, and the clear's
	 * pending steps are dropped.
	 */
	public void onDestroy() {
		this.waitHandler.removeCallbacksAndMessages(null);
		this.animationHandler.removeCallbacksAndMessages(null);
		this.resultActivityHandler.removeCallbacksAndMessages(null);
		this.gameClearMovieActivityHandler.removeCallbacksAndMessages(null);
		this.mySound.release();
		this.myMediaPlayer.release();
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		ActivityFinalize.finalize(this.activity);
		// The Game cannot be reused after this; any method that touches activity would throw.
		this.activity = null;
	}
	
	public void correct() {
		// 正解時の処理
		this.mySound.play(R.raw.se_01);
	}

	public void incorrect() {
		// 不正解時の処理
		this.mySound.play(R.raw.se_00);
	}

	private long debug_time = 0;

	// 表彰の段階を取得する　コントラスト
	public final static int clearLevel(long tickcount) {
		// Maps elapsed milliseconds to an award level: up to 10000 gives 0, above 10000 and below
		// 30000 gives 2, and 30000 or more gives 1. For example, 25000 gives 2 and 30000 gives 1.
		int level = 0;
		if (tickcount <= 10000) {
			level = 0;
		} else if (10000 < tickcount && tickcount < 30000) {
			level = 2;
		} else {
			level = 1;
		}
		return level;
	}

	// 仮の画像変更
	private Handler waitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent by finish when no movie plays; grows the image from nothing to full size with
			// one full turn about its center over 1 s, the reverse of finish's shrink.
			AnimationSet animationSet = new AnimationSet(true);
			RotateAnimation rotate = new RotateAnimation(0,
					+360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1 * 1000);

			ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(1 * 1000);

			animationSet.addAnimation(scale);
			animationSet.addAnimation(rotate);

			// The big character image is looked up by resource name at run time, using the name
			// FileName builds from characterId.
			String fileName = FileName.characterBigImageName(characterId);
			int resId = (activity.getApplicationContext()).getResources()
					.getIdentifier(
							fileName,
							"drawable",
							activity.getApplicationContext()
									.getPackageName());
			animationLayout.setBackgroundResource(resId);

			System.gc();

			// Frames begin 1500 ms after this message arrives, which is 500 ms after the 1 s
			// spin-in ends.
			animationHandler.postDelayed(animationRunnable, 1500);

			animationLayout.startAnimation(animationSet);
		}
	};

	// アニメーション用のハンドラー
	private Handler animationHandler = new Handler();
	// キャラクター画像を順に切り替えるランナブル
	private Runnable animationRunnable = new Runnable() {
		// Both counters live inside this single runnable, so their values carry over from one
		// repost to the next.
		private int animationIndex;
		private int play = 0;

		public void run() {
			// The first pass builds the message view. createMessageTextView also fills
			// characterImageResourceList, so this must run before the size check below.
			if (this.play == 0 && this.animationIndex == 0) {
				messageLayout.setBackgroundResource(R.drawable.flash);
				int messageType = Game.clearLevel(Game.this.tickcount);
				TextView messageTextView = createMessageTextView(messageType);
				messageLayout.addView(messageTextView);

			}

			// Once every frame has shown, the index resets, play marks the pass done and the
			// result screen opens 1200 ms later; with an empty list this happens on the first run.
			// Example: four images show at 0, 40, 80 and 120 ms, and the run at 160 ms schedules
			// the result.
			if (this.animationIndex > characterImageResourceList.size() - 1) {
				this.animationIndex = 0;
				this.play++;
				resultActivityHandler.sendMessageDelayed(new Message(), 1200);
			} else {
				// イメージの変更
				animationLayout
						.setBackgroundResource(characterImageResourceList
								.get(this.animationIndex));
				this.animationIndex++;
				// Reposts itself every 40 ms until the list is exhausted.
				animationHandler.postDelayed(this, 40);
			}
		}
	};

	// resultActivityに飛ばす
	private Handler resultActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(activity.getApplicationContext(),
					ResultActivity.class);
			// Puts the elapsed milliseconds into IntentData so ResultActivity receives the
			// finishing time.
			intentData.setTime(Game.this.tickcount);
			intent.putExtra("intentData", intentData);
			activity.startActivity(intent);
			activity.finish();
		}
	};
	
	// GameClearMovieActivityに飛ばす
	private Handler gameClearMovieActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(activity.getApplicationContext(),
					GameClearMovieActivity.class);
			// GameClearMovieActivity reads this time to pick the award level and, from it, the
			// movie.
			intentData.setTime(Game.this.tickcount);
			intent.putExtra("intentData", intentData);
			activity.startActivity(intent);
			activity.finish();
		}
	};
	
	// Movie再生判定
	private boolean isMoviePlay(){
		PlayDataDao dataDao = new PlayDataDao(activity.getApplicationContext());
		PlayData playData = dataDao.selectById(this.characterId);
		boolean isMoviePlay = false;
		// The movie plays only when the stored play data for this character has isVoice equal to
		// 1.
		if (playData.getIsVoice() == 1){
			isMoviePlay = true;
		}
		return isMoviePlay;
	}

	// 表彰メッセージのテキストビューを生成する
	private TextView createMessageTextView(int messageType) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView messageTextView = new TextView(
				this.activity.getApplicationContext());
		messageTextView.setLayoutParams(layoutParams);
		messageTextView.setTextColor(Color.BLACK);
		messageTextView.setTypeface(Typeface.DEFAULT_BOLD);

		// クラスリソースを作ってメッセージを取得
		getResource = new GetMessageResource(this.activity
				.getApplicationContext(), messageType, this.characterId);
		// Besides the message text, this GetMessageResource supplies characterImageResourceList
		// below, so the message and the frames come from the same level and character.
		int messageRes = getResource.createMessageResource();

		// メッセージのセット
		messageTextView.setText(messageRes);

		// アニメーション用の画像リスト
		this.characterImageResourceList = getResource
				.getCharacterImageResourceList();

		return messageTextView;

	}

	public void finish(LinearLayout animationLayout) {

		// game_start must have run, since timer is cancelled here without a null check; cancelling
		// it stops further tick updates.
		this.timer.cancel();
		this.timer = null;
		if (this.timeView != null) {
			this.timeView.setVisibility(View.INVISIBLE);
		}
		// statusLinearLayout must already be set by one of the getStatusBar methods.
		this.statusLinearLayout.setVisibility(View.INVISIBLE);

		// アニメーションの実装
		AnimationSet animationSet = new AnimationSet(false);
		RotateAnimation rotate1 = new RotateAnimation(0,
				+360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate1.setDuration(1 * 1000);

		ScaleAnimation scale1 = new ScaleAnimation(1, 0, 1, 0,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(1 * 1000);

		animationSet.addAnimation(scale1);
		animationSet.addAnimation(rotate1);
		// Keeps the layout at scale 0 after the shrink, so it stays hidden until waitHandler grows
		// it back.
		animationSet.setFillAfter(true);
		// Stored before any message is sent, because waitHandler and animationRunnable draw on
		// this layout.
		this.animationLayout = animationLayout;

		this.mySound.play(R.raw.se_09);

		// Only one branch sends this message, and neither handler reads its what value.
		Message msg = new Message();
		msg.what = 100;
		
		// The movie hand-off waits 2000 ms; otherwise waitHandler fires at 1000 ms, just as the 1
		// s shrink ends.
		if (isMoviePlay()){
			this.gameClearMovieActivityHandler.sendMessageDelayed(msg, 2000);
		} else {
			this.waitHandler.sendMessageDelayed(msg, 1000);
		}
		animationLayout.startAnimation(animationSet);
	}

	private void debug() {
		// 数字のみのエディットテキストの生成
		// 初期値を入れて頭からの文字選択
		final EditText edit = new EditText(this.activity
				.getApplicationContext());
		// 数字のみのエディットテキスト
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 初期値
		edit.setText("9999");
		edit.selectAll();

		// ダイアログを生成
		new AlertDialog.Builder(this.activity)
				.setMessage(
						"入力された値割る1000をして秒数を算出します。\n 1000 = 1秒です。\n 20198 = 20.198秒になります。")
				.setView(edit).setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								String sTime = edit.getText().toString();

								// A non-numeric, empty or out-of-range entry leaves debug_time at
								// its earlier value.
								try {
									Game.this.debug_time = Long
											.parseLong(sTime);
								} catch (NumberFormatException e) {
									// 数字に変換できなかった場合
									// 値を変更しない
								}
							}
						}).setCancelable(true).show();

	}
	
	public void startButtonAnimation(){
		// The button must exist in the activity's current layout.
		this.gameStartButton = (ImageButton) this.activity.findViewById(R.id.gamestart_IM1);
		this.gameStartButton.setVisibility(View.VISIBLE);
		StartButtonAnimation startButtonAnimation = new StartButtonAnimation(this.gameStartButton);
		startButtonAnimation.animationStart();
	}
	
	/**
	 * ダイアログを表示します。
	 */
	public void callErrorDialog(int errorMessageResId) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
		// アラートダイアログのメッセージを設定します
		alertDialogBuilder.setMessage(errorMessageResId);
		// 否定ボタンの設定
		alertDialogBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Pressing the button also finishes the activity and ends the game screen;
				// dismissing with back, which AlertDialog allows by default, does not.
				dialog.cancel();
				activity.finish();
			}
		});
		// アラートダイアログの作成、表示
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
