/*
 * Runs the number-tapping game. init builds a five-by-four grid of image buttons, one for each
 * number the judge supplies, and places them in shuffled order under a status bar on the
 * character's background. game_start shows that grid, starts the button animations and starts
 * Game. onClick accepts a tap only while Game has a timer, and only on the button whose id equals
 * q_count, the number the judge expects next. judge.nextNumber then advances q_count, and once
 * finishJudge is true finishHandler ends the round. Game holds the timer, the status bar, the
 * message area and the scoring, while the judge sets the numbering rules.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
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

import jp.co.renravia.ad.AdMobInterstitial;

import judge.blue_sky.co.jp.JudgeAbstract;

/**
 * ゲームのノーマルモードのアクティビティー
 */
public class FenlaBexActivity extends Activity implements View.OnClickListener {

	/**
	 * Number of answer slots, equal to a_row times a_col (5 × 4 = 20), so the grid loop in init
	 * reads every entry of answer.
	 */
	public static final int ANIMAL_IMAGES = 20;
	private final int t_row = 9;
	private final int image_num = 20;
	private final int a_t_row = 3;
	private final int a_row = 5;
	private final int a_col = 4;
	private JudgeAbstract judge;
	/**
	 * Nine layouts: 0 is the root, 1 a centered row, 2 the character panel, 3 to 7 the five button
	 * rows, and 8 the ZenmeLio view.
	 */
	private LinearLayout[] linearlayout = new LinearLayout[t_row];
	private ArrayList<Integer> images;
	/**
	 * Starts all zero, and init relies on that so the first shuffle produces a 0..19 permutation.
	 */
	int[] question = new int[ANIMAL_IMAGES];
	/**
	 * The number the next correct tap must match; judge.init sets it and judge.nextNumber advances
	 * it.
	 */
	int q_count = 0;
	int[] answer = new int[ANIMAL_IMAGES];
	private ImageButton[] answer_image = new ImageButton[ANIMAL_IMAGES];
	private final int VIBRATE_TIME = 100;
	private Game game;
	private MyMenu myMenu;
	public  ZenmeLioConfig ZenmeLioConfig;
	private Vibrate vibrate;
	private ProgressDialog mProgressDialog;

	/*
	 *
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setContentView(R.layout.touchtheanimals);
		// The spinner stays up until init has built the views, where it is dismissed.
		mProgressDialog = new ProgressDialog(this);

		mProgressDialog.setMessage(getString(R.string.wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
		myMenu = new MyMenu(this);
		vibrate = new Vibrate(getApplicationContext(), (Vibrator)
				getSystemService(VIBRATOR_SERVICE));

		game = new Game(this);
		game.getIntentData();

		// game.getIntentData must run first because judgementType reads game.judgeType, and init
		// later depends on this judge.
		judge = JudgeAbstract.judgementType(game.judgeType);
		q_count = judge.init();

		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();

		// init needs judge, game and ZenmeLioConfig already set, since it calls
		// createRandomNumber, reads panelType and adds the getZenmeLio view.
		init();

	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		ZenmeLioConfig.destroy();
		// Drops any pending finish message, so handleMessage cannot reach game after
		// game.onDestroy.
		finishHandler.removeCallbacksAndMessages(null);
		game.onDestroy();
		new AdMobInterstitial(this,getString(R.string.ad_unit_id_interstitial));
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		ZenmeLioConfig.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZenmeLioConfig.reStart();
	}

	/**
	 * ActivityFinalize runs here when the object is garbage collected, not in onDestroy.
	 */
	public void finalize() {
		ActivityFinalize.finalize(this);
	}

	private void init() {
		this.images = judge.createRandomNumber();
		LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_.setMargins(15, 20, 15, 20); // (left, top, right, bottom)
		for (int i = 0; i < images.size(); i++) {
			// Each button's id is its number and its tag is the drawable shown once it is tapped;
			// onClick compares the id with q_count and reads the tag.
			this.answer_image[i] = new ImageButton(getApplicationContext());

			// randomCreate gives a color from 1 to game.color.
			int color = this.randomCreate(this.game.color);
			String fileName = FileName.numberName(images.get(i), color,game.panelType);
			int resourceid = getResources().getIdentifier( fileName, "drawable", getPackageName());

			String onClick = FileName.onClickImageName(color,game.panelType);
			this.answer_image[i].setBackgroundResource(resourceid);
			this.answer_image[i].setId(images.get(i));
			this.answer_image[i].setTag(onClick);
			this.answer_image[i].setLayoutParams(layoutParams_);
			this.answer_image[i].setOnClickListener(this);
			this.answer_image[i].setSoundEffectsEnabled(false);
		}
		// The first call sees data[0]+data[1] == 0 and returns a shuffled 0..19. The second call
		// gets that permutation, whose first two entries differ and so cannot sum to zero, and
		// reshuffles a copy of it.
		this.question = this.shuffle(this.question);
		this.answer = this.shuffle(this.question);
		for (int i = 0; i < linearlayout.length; i++) {
			linearlayout[i] = new LinearLayout(getApplicationContext());
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearlayout[0].setLayoutParams(layoutParams);
		linearlayout[0].setOrientation(LinearLayout.VERTICAL);

		linearlayout[1].setGravity(Gravity.CENTER);
		linearlayout[0].addView(linearlayout[1]);

		linearlayout[2].setGravity(Gravity.CENTER);
		linearlayout[2].setOrientation(LinearLayout.VERTICAL);
		String fileName = FileName.monochroImageName(game.characterId);
		linearlayout[2].setBackgroundResource(getResources().getIdentifier(
				fileName, "drawable", getPackageName()));
		linearlayout[2].addView(game.getStatusBar());
		for (int i = 0; i < a_row; i++) {
			for (int j = 0; j < a_col; j++) {
				// answer[i*a_col+j] picks the button for row i, column j; for example row 2,
				// column 1 reads answer[9].
				linearlayout[i + 3].addView(this.answer_image[this.answer[i
				                                                          * a_col + j]]);
			}
		}
		for (int Index = 3; Index < 8; Index++) {
			linearlayout[Index].setGravity(Gravity.CENTER);
			linearlayout[2].addView(linearlayout[Index]);
		}
		linearlayout[0].addView(linearlayout[2]);

		linearlayout[8].addView(ZenmeLioConfig.getZenmeLio());
		linearlayout[0].addView(linearlayout[8]);
		// The last button row also serves as Game's message area, and finishHandler clears it.
		game.messageLayout = linearlayout[7];
		mProgressDialog.dismiss();
		game.startButtonAnimation();
	}

	private void addAnimation(){
		GetPlayModeRunnable getPlayRunnable = new GetPlayModeRunnable(game.playModeJson);
		Thread thread = new Thread(getPlayRunnable);
		thread.start();

		// When the runnable reports no data, an error dialog asks the player to try again and no
		// animation starts.
		if(!getPlayRunnable.isGet()){
			game.callErrorDialog(R.string.network_again);

		}else{

			List<AnimationSet> animationSetList = getPlayRunnable.getAnimationSetList();
			for(ImageButton imageButton:answer_image){
				// Each button gets its own random AnimationSet, so several buttons may share one.
				int randomIndex = RandomValueCreate.createRandomIntValue(animationSetList.size());
				AnimationSet animation = animationSetList.get(randomIndex);
				imageButton.startAnimation(animation);
			}
		}
	}

	private int randomCreate(int max) {
		Random random = new Random();
		// nextInt gives 0..max-1 and the increment shifts that to 1..max; for example max 3 gives
		// 1, 2 or 3. max must be positive, or nextInt throws.
		int ran = random.nextInt(max);
		ran++;
		return ran;
	}

	public void game_start(View v) {
		// Replaces the inflated layout with the grid built in init, then starts the animations and
		// Game.
		setContentView(this.linearlayout[0]);
		this.addAnimation();
		game.game_start();
	}

	public void onClick(View v) {
		boolean isVibrate = true;
		// Taps before Game has a timer are ignored and count as neither correct nor incorrect.
		if (game.timer != null) {
			if (v.getId() == q_count) {
				v.setEnabled(false);
				// Walks backwards so that remove(i) does not shift entries not yet visited; it
				// drops every number up to q_count.
				for (int i = images.size() - 1; i >= 0; i--) {
					if (images.get(i) <= q_count) {
						images.remove(i);
					}
				}
				Integer res_id = getResources().getIdentifier(
						v.getTag().toString(), "drawable", getPackageName());
				v.setBackgroundResource(res_id);
				Handler handler = new Handler();
				// SwitchRunnable runs on the view 100 ms after its background changes to the
				// tapped image.
				handler.postDelayed(new SwitchRunnable(v), 100);

				judge.disappear(answer_image,q_count,getApplicationContext());

				q_count = judge.nextNumber(q_count);
				isVibrate =false;
				// finishJudge is tested against the q_count that has already been advanced.
				if (judge.finishJudge(q_count)) {
					this.finishHandler.sendMessageDelayed(new Message(), 100);
				}
			}
			if (isVibrate) {
				game.incorrect();
				vibrate.vibrator(VIBRATE_TIME);
			} else {
				game.correct();
			}
		}
	}

	private int[] shuffle(int[] data) {
		int[] ret = new int[data.length];
		Random rnd1 = new Random();
		Random rnd2 = new Random();
		// A leading pair summing to zero marks an unfilled array, which is replaced by
		// 0..length-1; otherwise the data is copied. Needs a length of at least two.
		if (data[0] + data[1] == 0) {
			for (int i = 1; i <= data.length; i++) {
				ret[i - 1] = i - 1;
			}
		} else {
			for (int i = 1; i <= data.length; i++) {
				ret[i - 1] = data[i - 1];
			}
		}
		// Does 201 swaps of random positions (i runs from 0 to 200 inclusive); a position may be
		// swapped with itself, so some steps change nothing.
		for (int i = 0; i <= 200; i++) {
			int ran1 = rnd1.nextInt(ret.length);
			int ran2 = rnd2.nextInt(ret.length);
			int buff = ret[ran1];
			ret[ran1] = ret[ran2];
			ret[ran2] = buff;
		}
		return ret;
	}

	public void reload(View v) {
		game.reload();
	}

	private Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Clears the last two button rows before passing the character panel to game.finish.
			linearlayout[6].removeAllViews();
			linearlayout[7].removeAllViews();
			game.finish(linearlayout[2]);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The activity finishes when push_menu returns false and stays open when it returns true.
		if (!myMenu.push_menu(item)) {
			finish();
		}

		return true;
	}
}
