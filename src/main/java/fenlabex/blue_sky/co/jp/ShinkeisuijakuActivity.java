/*
 * Runs a pair-matching card game. Ten randomly chosen images, each on two buttons, are shuffled
 * into a five-by-four grid where every cell stacks a card back under its face and has its own
 * ApplyRotation. init builds the view tree while a progress dialog is shown, and game_start later
 * displays it and turns every card to its back. Tapping a back starts that cell's front rotation,
 * and the cell's ApplyRotation also holds a runnable that calls judge for the cell. judge pairs
 * consecutive picks, fades matches and turns misses back, and after ten matches finishHandler
 * passes the layout to Game.finish.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.RandomValueCreate;
import app_config.blue_sky.co.jp.Vibrate;

import applyrotation.blue_sky.co.jp.ApplyRotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShinkeisuijakuActivity extends Activity implements View.OnClickListener,Animation.AnimationListener {
	private static final int DURATION = 1000;
	/**
	 * Twenty cells hold ten pairs, so the game ends when q_count reaches this value.
	 */
	private static final int FINISH_COUNT = 10;
	/**
	 * Upper limit in judgeCheck on how many cells may be animating at once.
	 */
	private static final int APPLY_ROTATION_COUNT = 2;
	/**
	 * Nine layouts: [0] root, [1] and [2] header areas, [3] to [7] the five card rows, [8] the ad
	 * bar.
	 */
	private final int t_row = 9;//行数
	private final int image_num = 20;//画像数
	/**
	 * Index of the first card row in linearlayout, so the five rows sit at [3] to [7].
	 */
	private final int a_t_row = 3;//行数
	private final int a_row = 5;//行数
	private final int a_col = 4;//列数

	/* component */
	private LinearLayout[] linearlayout = new LinearLayout[t_row];
	/**
	 * Cell index of the first card of the current pair; meaningful only while isJudge is true.
	 */
	private int firstCardIndex;
	private int q_count = 0;
	/**
	 * Maps a grid cell to an answer_image index; it starts all zero and init replaces it with a
	 * shuffled 0..19.
	 */
	private int[] answer = new int[image_num];
	private ImageButton[] answer_image = new ImageButton[image_num];
	private Vibrate vibrate;
	private final int VIBRATE_TIME = 100;
	private MyMenu myMenu;
	private ProgressDialog mProgressDialog;
	private Game game;
	private ZenmeLioConfig ZenmeLioConfig;
	/**
	 * True after the first card of a pair has been picked and before the second one is judged.
	 */
	private boolean isJudge;
	/**
	 * One ApplyRotation per cell, added in row-major order, so a list index equals the cell index
	 * used in back tags and in JudgeRunnable.
	 */
	private List<ApplyRotation> applyRotationList = new ArrayList<ApplyRotation>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.touchtheanimals);
		mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog stays up until the end of init, after the whole grid has been built.
        mProgressDialog.show();
        myMenu = new MyMenu(this);
		vibrate = new Vibrate(getApplicationContext(),(Vibrator)getSystemService(VIBRATOR_SERVICE));
		game = new Game(this);
		// Runs before init, which reads game.characterId and game's status bar.
		game.getIntentData();
		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();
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
		ZenmeLioConfig.destroy();
		// Drops any pending finish message so Game.finish cannot run after the activity is
		// destroyed.
		finishHandler.removeCallbacksAndMessages(null);
		game.onDestroy();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		ZenmeLioConfig.pause();
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        ZenmeLioConfig.reStart();
    }

	@Override
	public void finalize(){
		ActivityFinalize.finalize(this);
	}

    private void init(){

		// Only images[0] to images[9] are used, because each button reads images[i / 2].
		int[] images = this.getImages();
		//答え作成(画像)
		for (int i = 0; i < images.length; i++) {
			answer_image[i] = new ImageButton(this);
			//drawableフォルダに保存したファイル名を取得
			int resourceid = this.getResources().getIdentifier("answer_0_1_" + images[i / 2], "drawable", this.getPackageName());
			answer_image[i].setImageResource(resourceid);
			answer_image[i].setTag(i/2);
			answer_image[i].setOnClickListener(this);
			answer_image[i].setSoundEffectsEnabled(false);
		}
		//問題作成
		answer = shuffle(answer);
		//リニアレイアウト作成(縦)
		for (int i = 0; i < linearlayout.length; i++) {
			linearlayout[i] = new LinearLayout(this);
		}
		//大元のリニアレイアウト(縦)ストーリー
		LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The root layout [0] is what game_start later sets as the content view.
		linearlayout[0].setLayoutParams(layoutParams);
		linearlayout[0].setOrientation(LinearLayout.VERTICAL);
		//大元のリニアレイアウト(中央寄せ)ステータスバーと広告バー
		linearlayout[1].setGravity(Gravity.CENTER);
		linearlayout[0].addView(linearlayout[1]);
		//[Linearlayout 1] ステータスバー
		linearlayout[2].setGravity(Gravity.CENTER);
		linearlayout[2].setOrientation(LinearLayout.VERTICAL);
		// ステータスバー設定
		linearlayout[2].addView(game.getStatusBar());
    	String fileName =FileName.monochroImageName(game.characterId);
		// The status area's background is the drawable named by FileName.monochroImageName for the
		// current character.
		linearlayout[2].setBackgroundResource(getResources().getIdentifier(fileName, "drawable", getPackageName()));
		linearlayout[0].addView(linearlayout[2]);
		//[l/inear 2-1] 各リニアレイアウト
		for(int i=0;i<a_row;i++){
			for(int j=0;j<a_col;j++){
				//[Linearlayout 2-2] 各リニアレイアウト
				FrameLayout frame = new FrameLayout(getApplicationContext());
				
				ImageButton back = new ImageButton(getApplicationContext());
				
				class JudgeRunnable implements Runnable  {
					private int index;
					
					public JudgeRunnable(final int index) {
						this.index = index;
					}
					
					@Override
					public void run() {
						judge(index);
					}
				}
				
				back.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						String tag = view.getTag().toString();
						int index = Integer.parseInt(tag);
						ApplyRotation applyRotation = applyRotationList.get(index);
						applyRotation.applyFrontRotation();
					}
				});
				
				// Cell index k = i * 4 + j, for example row 2, column 1 gives 9; the click handler
				// above reads it back to find the cell's ApplyRotation.
				back.setTag(i * a_col + j);
				// Backs start hidden, so only the faces are visible until rotations run.
				back.setVisibility(View.GONE);
				back.setImageResource(R.drawable.back);
				
				frame.addView(back);
				// The back is added first, so the face is drawn above it in the FrameLayout.
				frame.addView(answer_image[answer[i * a_col + j]]);
				
				// Grid row i goes into linearlayout[i + 3].
				linearlayout[i + 3].addView(frame);
				
				JudgeRunnable judgeRunnable = new JudgeRunnable(i * a_col + j);
				// Each cell's rotation gets its frame, face, back and a judge runnable for the
				// same cell index.
				ApplyRotation applyRotation = new ApplyRotation(frame,answer_image[answer[i * a_col + j]],back,judgeRunnable);
				applyRotationList.add(applyRotation);
			}
		}
		//答えを並べる
		//linearlayout[3]〜[7]まで
		for (int Index = (a_t_row); Index < a_t_row+a_row; Index++) {
			linearlayout[Index].setGravity(Gravity.CENTER);
			linearlayout[2].addView(linearlayout[Index]);
		}
		//[l/inear 2-3] 広告バー
		game.messageLayout = linearlayout[7];
		// The ad view goes in [8], below the status area that holds the status bar and the card
		// rows.
		linearlayout[8].addView(ZenmeLioConfig.getZenmeLio());
		linearlayout[0].addView(linearlayout[8]);
    	mProgressDialog.dismiss(); 
    	game.startButtonAnimation();
	}
	
	private int[] getImages(){
		// Draws random values until twenty distinct ones are collected, skipping repeats through
		// checks; createRandomIntValue must return values below image_num for checks to be
		// indexed.
		final int[] result = new int[image_num];
		
		final boolean[] checks = new boolean[image_num];
		
		int i = 0;
		while (true) {
			int animalValue = RandomValueCreate.createRandomIntValue(image_num);
			if (!checks[animalValue]) {
				checks[animalValue] = true;
				result[i++] = animalValue;
				if (i >= result.length) {
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Shows the prebuilt grid, starts the game, then after 100 ms turns every card to its back.
	 */
	public void game_start(View v){
		setContentView(linearlayout[0]);
		game.game_start();
		Handler ahandler = new Handler();
		ahandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				for (ApplyRotation applyRotation : applyRotationList) {
					applyRotation.applyBackRotation();
				}
			}
		}, 100);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void judge(int index) {
		//タイマーがnull
		if (game.timer == null) {
			// With no timer the pick is dropped before isJudge or firstCardIndex change.
			return;
		}

		boolean isVibrate = true;
			
		//最初に開いたカードか判断
		if (!isJudge) {//次のカード判断
			// The first pick is only recorded; comparison waits for the next call.
			isJudge = true;
			firstCardIndex = index;
		} else {//正誤判定
			isJudge = false;
			if (!judgeCheck()) {
			}
			// These values are the pair tags set in init, so two cells that show the same image
			// compare equal.
			int firstCardValue = getViewTag(answer_image[answer[firstCardIndex]]);
			int secondCardValue = getViewTag(answer_image[answer[index]]);
			if(firstCardValue == secondCardValue){//正解
				float fromAlpha = Float.parseFloat("0.8");
				float toAlpha = Float.parseFloat("0.0");
				AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
				animation.setDuration(DURATION);
				// setFillAfter keeps both faces at alpha 0 after the 1000 ms fade, so matched
				// cards stay hidden.
				animation.setFillAfter(true);
				
				//カード非表示
				answer_image[answer[firstCardIndex]].startAnimation(animation);
				answer_image[answer[index]].startAnimation(animation);
				q_count +=1;
				isVibrate =false;
				if(q_count >= FINISH_COUNT){
					// The listener is attached only on the tenth match, so onAnimationEnd reacts
					// only to the final fade.
					animation.setAnimationListener(this);
				}
			}
			// isVibrate is still true only when the two tags differed.
			if(isVibrate){//不正解
				game.incorrect();
				ApplyRotation applyRotation1 = applyRotationList.get(firstCardIndex);
				applyRotation1.applyBackRotation();
				ApplyRotation applyRotation2 = applyRotationList.get(index);
				applyRotation2.applyBackRotation();
				vibrate.vibrator(VIBRATE_TIME);
			}else{
				game.correct();
			}
		}
	}
	
	
	/**
	 * Counts cells whose ApplyRotation reports a running animation and returns true while there
	 * are at most two.
	 */
	private boolean judgeCheck() {
		int count = 0;
		for (ApplyRotation applyRotation : applyRotationList) {
			if(applyRotation.isAnimation()){
				count++;
			}
		}
		if(count <= APPLY_ROTATION_COUNT){
			return true;
		}else{
			return false;
		}
	}
	
	private int getViewTag(View v) {
		String tag = v.getTag().toString();
		return Integer.parseInt(tag);
	}
	
	public void reload(View v){
		game.reload();
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) { }
	
	@Override
	public void onAnimationEnd(Animation anime) {
		// Finishing is posted 100 ms after the last fade ends, through finishHandler.
		finishHandler.sendMessageDelayed(new Message(), 100);
	}

	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Empties the last two card rows before Game.finish receives the status area.
			linearlayout[6].removeAllViews();
	    	linearlayout[7].removeAllViews();
	    	game.finish(linearlayout[2]);
		}
	};
	
	/**
	 * Returns a new array and leaves data unchanged. If the first two entries sum to zero it
	 * starts from 0..n-1, otherwise from a copy of data, and then performs random swaps. With the
	 * all-zero answer array this gives a shuffled 0..19. Needs at least two elements.
	 */
	public int[] shuffle(final int[] data) {
		int[] ret = new int[data.length];
		Random rnd1 = new Random();
		Random rnd2 = new Random();
		int ran1;
		int ran2;
		// コピーして、壊さないようにする
		if(data[0] + data[1] == 0){
			for (int i = 1; i <= data.length; i++) {
				ret[i - 1] = i - 1;
			}
		}else{
			for (int i = 1; i <= data.length; i++) {
				ret[i - 1] = data[i - 1];
			}
		}
		// Runs 201 swaps; a swap where ran1 equals ran2 leaves the array unchanged.
		for (int i = 0; i <= 200; i++) {
			ran1 = rnd1.nextInt(ret.length);//乱数生成
			ran2 = rnd2.nextInt(ret.length);
			int buff = ret[ran1];
			ret[ran1] = ret[ran2];
			ret[ran2] = buff;
		}
		return ret;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The activity closes when push_menu returns false; the item is reported as handled either
		// way.
		if(!myMenu.push_menu(item)){
			finish();
		}
		return true;
	}
}
