/*
 * Runs one round of the tap game: twenty image buttons are placed in random order in a 5 by 4
 * grid. A tap is correct only on the button whose id equals q_count, the number the judge asks for
 * next. init() builds the buttons and nested layouts; game_start shows them, starts their
 * animations and the game, and begins a loop on substitutionHandler that moves the asked-for
 * number to another button every 1.5 s. onClick checks each tap against q_count and advances it
 * through the judge; when the judge reports the end, finishHandler clears the bottom rows and
 * calls game.finish.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.RandomValueCreate;
import app_config.blue_sky.co.jp.Vibrate;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import judge.blue_sky.co.jp.JudgeAbstract;

/**
 * ゲーム画面
 */
public class WhackMoleActivity extends Activity implements View.OnClickListener {

	/** レイアウトの個数 */
	final private int t_row = 9;

	/** 画像の個数 */
	public static final int ANIMAL_IMAGES = 20;

	/** 表示imagebuttonの個数 */
	final private int image_num = ANIMAL_IMAGES;

	/** ジャッジ */
	private JudgeAbstract judge;

	/**回答の数*/
	final private int a_t_row = 3;

	/**Panel行*/
	final private int a_row = 5;

	/**Panelの列*/
	final private int a_col = 4;

	/** レイアウト */
	private LinearLayout[] linearlayout = new LinearLayout[t_row];

	/** 出題する数字のリスト */
	private ArrayList<Integer> images;

	/** 出題した数字と種類 */
	private int[] question = new int[image_num];

	/** 現在の問題数 */
	private int q_count = 0;

	/** 選んだ数字と種類 */
	private int[] answer = new int[image_num];

	/** 回答ボタン */
	private ImageButton[] answer_image = new ImageButton[image_num];

	/** ゲーム */
	private Game game;

	/** メニュー処理 */
	private MyMenu myMenu;

	/** バイブレーター */
	private Vibrate vibrate;

	/** バイブレーションの時間ミリ秒 */
	private final int VIBRATE_TIME = 100;

	/** 読み込み中ダイアログ */
	private ProgressDialog mProgressDialog;

	/** AD出力　*/
	public ZenmeLioConfig ZenmeLioConfig;

	/**数字入れ替えHandler*/
	private Handler substitutionHandler = new Handler(){
		// Acts only while judge.finishJudge(q_count+1) is false; when no button carries q_count,
		// nothing is rescheduled and the loop stops.
		public void handleMessage(Message message){
			if(!judge.finishJudge(q_count+1)){
					//番号のあるOnclickImageButton
					ImageButton qCountImageButton = findQCountImageButton();
					if(qCountImageButton != null){
						ImageButton randomImageButton;
						// Draws random buttons until one has a larger id than the target, so the
						// target swaps only with a higher-numbered button.
						do{
							int index =RandomValueCreate.createRandomIntValue(answer_image.length) ;
							randomImageButton = answer_image[index];
						}while(randomImageButton.getId() <= qCountImageButton.getId());
						//入れ替え
						change(qCountImageButton,randomImageButton);
						callSubstitutionHandler(); //で再帰的に呼び出し
					}
			}
		};

		/**
		 * 見つかったImageViewとqCountImageButtonのID値と背景画像を入れ替える。
		 * @param qCountImageButton　次に処理する数のImageButton
		 * @param randomImageButton　ランダムに選んだImageButton
		 */
		private void change(ImageButton qCountImageButton,
				ImageButton randomImageButton) {
			// Ids and backgrounds move together, so each image stays matched to the id onClick
			// checks. Example: target 3 on button A and random button B with id 12: A ends with id
			// 12 and B's image, B ends with id 3 and A's image, so the 3 now shows in B's grid
			// cell.
			Drawable qCountImageButtonDrawable = qCountImageButton.getBackground();
			Drawable randomImageButtonDrawable = randomImageButton.getBackground();
			int id = qCountImageButton.getId();
			//qCountImageButton
			qCountImageButton.setId(randomImageButton.getId());
			//randomImageButton
			randomImageButton.setId(id);
			randomImageButton.setBackgroundDrawable(qCountImageButtonDrawable);
			qCountImageButton.setBackgroundDrawable(randomImageButtonDrawable);
		}

		/**
		 * 次に処理する数と同じImageButtonを調べる
		 * @return 次に処理する数と同じImageButton
		 */
		private ImageButton findQCountImageButton() {
			// Returns the first button whose id is q_count, or null if none has it.
			ImageButton findQCountImageButton = null;
			for(ImageButton im : answer_image){
				if(im.getId() == q_count){
					findQCountImageButton = im;
					break;
				}
			}
			return findQCountImageButton;
		}
	};

	/**完了ハンドラ*/
	private Handler finishHandler = new Handler(){
		public void handleMessage(Message message){
			//レイアウトをクリア
			linearlayout[6].removeAllViews();
			linearlayout[7].removeAllViews();
			game.finish(linearlayout[2]);
		};
	};

	/**
	 * コンストラクタ
	 *
	 */
	public WhackMoleActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ウィンドウのタイトルバーを非表示に //must be set before setcontv
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//メディアボリュームコントロール
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//スリープ時のロック解除
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.touchtheanimals);

		mProgressDialog = new ProgressDialog(WhackMoleActivity.this);
		mProgressDialog.setMessage(getString(R.string.wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		//メニュー宣言
		myMenu = new MyMenu(this);

		//バイブレーター
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrate = new Vibrate(getApplicationContext(), vibrator);

		// init() below reads game.color, game.panelType and game.characterId.
		game = new Game(this);
		game.getIntentData();

		//TYPEの選択
		judge = JudgeAbstract.judgementType(1);
		// 最初の答え数
		this.q_count = judge.init();

		//広告作成
		ZenmeLioConfig = new ZenmeLioConfig(this);
		//アドメイカー作成
		ZenmeLioConfig.zenmeLioCreate();

		//問題のイメージを初期化
		init();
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
	public void onDestroy() {
		//広告の終了
		ZenmeLioConfig.destroy();
		// Dropping pending messages ends the 1.5 s swap loop and any scheduled finish, which would
		// otherwise act on this screen's views.
		substitutionHandler.removeCallbacksAndMessages(null);
		finishHandler.removeCallbacksAndMessages(null);
		game.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * pause 一時停止
	 */
	@Override
	public void onPause() {
		super.onPause();
		//スレッド処理での処理落ちのため
		try{
			Thread.sleep(1000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		ZenmeLioConfig.pause();
	}

	@Override
	/**
	 * 再開処理
	 */
	protected void onRestart() {
		super.onRestart();
		//リスタートのように
		ZenmeLioConfig.reStart();
	}

	@Override
	/**
	 * 終了
	 */
	public void finalize() {
		ActivityFinalize.finalize(this);
	}

	/**
	 * 問題のイメージを順にマッピングする
	 */
	private void init() {
		//選択セッティング
		images = judge.createRandomNumber();
		//スペースの設定
		LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_.setMargins(15, 20, 15, 20);

		for (int i = 0; i < images.size(); i++) {
			// images.size() must be at most 20, the length of answer_image, and the grid below
			// reads all 20 entries.
			answer_image[i] = new ImageButton(getApplicationContext());
			//ランダムカラー作成
			int color = randomCreate(game.color);
			//出題と同じ画像かを確認するための決まりきった文字配列作成
			String fileName = FileName.numberName(0, color, game.panelType);
			int resourceid = getResources().getIdentifier(fileName, "drawable",
					getPackageName());
			//リストにきまりきった文字があるかの比べｒ
			if (judge.init() == images.get(i)) {
				fileName = FileName.numberName(images.get(i), color,
						game.panelType);
				resourceid = getResources().getIdentifier(fileName, "drawable",
						getPackageName());
			}
			//押下時の画像名
			String onClick = FileName.onClickImageName(color, game.panelType);

			answer_image[i].setBackgroundResource(resourceid);
			// The id is the button's number, which onClick compares with q_count.
			answer_image[i].setId(images.get(i));
			// The tag holds the pressed-image name, which onClick resolves to a drawable id.
			answer_image[i].setTag(onClick);
			answer_image[i].setLayoutParams(layoutParams_);
			answer_image[i].setOnClickListener(this); //リスナーをセットする
			answer_image[i].setSoundEffectsEnabled(false); //サウンドはfalse
		}

		// question starts as all zeros, so shuffle fills it with 0 to 19 and mixes them. answer is
		// a second mixing of that permutation and maps each grid cell to a button index.
		question = shuffle(question);
		answer = shuffle(question);

		for (int j = 0; j < linearlayout.length; j++) {
			//linearlayout lを単純な縦のレイアウトとして循環
			linearlayout[j] = new LinearLayout(getApplicationContext());
		}

		//大項目配置処理開始
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearlayout[0].setLayoutParams(layoutParams);
		linearlayout[0].setOrientation(LinearLayout.VERTICAL);

		//ゲーム開始ボタンの設定
		//l1割り当て
		linearlayout[1].setGravity(Gravity.CENTER);
		linearlayout[0].addView(linearlayout[1]);

		//l2割り当て
		linearlayout[2].setGravity(Gravity.CENTER);
		linearlayout[2].setOrientation(LinearLayout.VERTICAL);
		//色
		String fileName = FileName.monochroImageName(game.characterId);
		linearlayout[2].setBackgroundResource(getResources().getIdentifier(fileName,
				"drawable", getPackageName()));
		//ステータス等
		linearlayout[2].addView(game.getStatusBar());

		for (int i = 0; i < a_row; i++)
		{
			for (int j = 0; j < a_col; j++) {
				// The cell at row i, column j takes button answer[i*4+j]; for example, row 2,
				// column 1 uses answer[9] and goes into layout 5.
				linearlayout[i + 3].addView(answer_image[answer[i * a_col + j]]);
			}

		}

		// Layouts 3 to 7 hold the five grid rows inside layout 2, below the status bar.
		for (int Index = 3; Index < 8; Index++) {
			linearlayout[Index].setGravity(Gravity.CENTER);
			linearlayout[2].addView(linearlayout[Index]);
		}
		linearlayout[0].addView(linearlayout[2]);

		//九番目のAD作成
		linearlayout[8].addView(ZenmeLioConfig.getZenmeLio());
		linearlayout[0].addView(linearlayout[8]);
		// Layout 7 is both the last grid row and the message area, and finishHandler clears it.
		game.messageLayout = linearlayout[7];

		//ダイアログ消す
		mProgressDialog.dismiss();

		//スタートボタンの表示
		game.startButtonAnimation();
	}

	/**
	 * アニメーションの追加
	 */
	private void addAnimation() {
		GetPlayModeRunnable getPlayRunnable = new GetPlayModeRunnable(game.playModeJson);
		Thread thread = new Thread(getPlayRunnable);
		thread.start();
		// When isGet reports false, an error dialog is shown and no button is animated.
		if(!getPlayRunnable.isGet()){
			//エラー表示
			game.callErrorDialog(R.string.network_again);
		}else{
			List<AnimationSet> animationSetList = getPlayRunnable.getAnimationSetList();
			for(ImageButton imageButton : answer_image){
				// Each button gets an AnimationSet picked at random, so two buttons can share the
				// same set.
				int randomIndex = RandomValueCreate.createRandomIntValue(animationSetList.size());
				AnimationSet animation = animationSetList.get(randomIndex);
				imageButton.startAnimation(animation);
			}
		}
	}

	/**
	 * 乱数を創造します
	 *
	 * @param max
	 *            乱数の総数
	 * @return 乱数値 1~maxまで
	 */
	private int randomCreate(int max) {
		Random random = new Random();
		// For max 3, nextInt gives 0, 1 or 2 and the result is 1, 2 or 3; Random.nextInt throws
		// for a max of 0 or less.
		int ran = random.nextInt(max);
		return ran + 1;
	}

	/**
	 * ゲームのスタート
	 * @param v
	 */
	public void game_start(View v) {

		//バックグランドへ
		setContentView(linearlayout[0]);

		//アニメーション設定
		addAnimation();

		//開始 開始時間も大体ここらへんで
		game.game_start();

		//数字を移動させるＨａｎｄｌｅｒ
		callSubstitutionHandler();
	}

	@Override
	public void onClick(View v) {
		// Stays true unless the tap matches q_count, which sends the tap to the incorrect branch
		// below.
		boolean isVibrate = true;
		//ゲームが始まらないとonTouchイベント無効
		if (game.timer != null) {
			//次と同じ種類 値なら
			if (v.getId() == q_count) {
				//使用不可
				v.setEnabled(false);

				//次へ進む前に問題リストを修正
				for (int i = images.size() - 1; i >= 0; i--) {
					// Walks backwards so removals do not shift items not yet visited; for [2, 5,
					// 1] with q_count 2, it removes 1 and then 2, leaving [5].
					if (images.get(i) <= q_count) {
						images.remove(i);
					}
				}

				Integer resId =  getResources().getIdentifier(v.getTag().toString(),"drawable", getPackageName());
				//画像を変更する
				v.setBackgroundResource(resId);
				//少し待ってから表示を消す
				Handler handler = new Handler();
				// After 100 ms, SwitchRunnable stops the button's animation and hides it.
				handler.postDelayed(new SwitchRunnable(v), 100);
				judge.disappear(answer_image, q_count, getApplicationContext());

				//次を出題
				q_count = judge.nextNumber(q_count);
				int color;
				//答えの番号と同じ色を
				for (int i = 0; i < answer_image.length; i++) {
					// Shows the new asked-for number on its button in color 1, while the other
					// buttons keep the blank image.
					if (answer_image[i].getId() == q_count) {
						//通常の画像に変更する
						color = 1;
						String fileName = FileName.numberName(q_count, color,
								game.panelType);
						int resourceid = getResources().getIdentifier(
								fileName, "drawable", getPackageName());
						//枠に来ませるための処理
						answer_image[i].setBackgroundResource(resourceid);
						break;
					}
				}
				// 正解処理
				isVibrate = false;
				// finish processing
				if (judge.finishJudge(q_count)) {
					finishHandler.sendMessageDelayed(new Message(), 100);
				}
			}
			// Every tap made while the game runs counts as correct or incorrect, and a wrong tap
			// also vibrates for 100 ms.
			if (isVibrate) {
				//不正解
				game.incorrect();
				vibrate.vibrator(VIBRATE_TIME);
			} else {
				game.correct();
			}
		}
	}

	/**
	 * 問題のピックアップ
	 *
	 * @param data
	 *            問題データリスト
	 * @return ret ピックアップされた問題
	 */
	public int[] shuffle(int[] data) {
		// Needs at least two elements, because data[0] and data[1] are read.
		int ret[] = new int[data.length];
		Random rnd1 = new Random(); //シードはシステムクロック 非再現性乱数
		Random rnd2 = new Random(); //上記に加え２つのクラスからの抽選
		int ran1 = 0, ran2 = 0, buff;

		//最初の二項が0なら0から順の番号で埋める
		if ((data[0] + data[1]) == 0) {
			for (int i = 1; i <= data.length; i++) {
				ret[i - 1] = i - 1;
			}

		} else {
			for (int i = 1; i <= data.length; i++) {
				ret[i - 1] = data[i - 1];
			}
		}
		// Makes 201 swaps of two random positions, with i running from 0 to 200; a position may be
		// swapped with itself.
		for (int i = 0; i <= 200; i++) {
			ran1 = rnd1.nextInt(ret.length);
			ran2 = rnd2.nextInt(ret.length);
			buff = ret[ran1];
			ret[ran1] = ret[ran2];
			ret[ran2] = buff;
		}
		return ret;
	}

	/**
	 * リロードボタン用のメソッド
	 *
	 * @param v
	 */
	public void reload(View v) {
		game.reload();
	}

	/**
	 * 数字入れ替え呼び出し
	 */
	private void callSubstitutionHandler(){
		Message msg = new Message();
		// handleMessage never reads what, so the value 100 has no effect on the swap.
		msg.what = 100;
		substitutionHandler.sendMessageDelayed(msg,1500);
	}

	/**
	 * オプションメニュー作成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When push_menu returns false, this screen closes; the item counts as handled either way.
		if(!myMenu.push_menu(item)){
			//バックボタン処理
			finish();
		}
		return true;
	}

}
