/*
 * Runs a memory-order game: sixteen distinct images out of nineteen are laid out as a two-row
 * question strip and a four-by-four grid of flip panels, and the player must find the panels in
 * the strip's order. onCreate builds everything through init while the start layout is shown.
 * game_start swaps in the built layout, starts a 10 ms timer that redraws the elapsed time, and
 * flips every panel to its back. Each panel's ApplyRotation holds a JudgeRunnable that calls judge
 * with the panel's grid index. A non-null timer marks a game in progress, q_count is the position
 * reached in the strip, and the end of the last correct fade opens the result screen.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.ResultActivity;
import app_config.blue_sky.co.jp.TutorialDialog;
import app_config.blue_sky.co.jp.Vibrate;

import applyrotation.blue_sky.co.jp.ApplyRotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PanelApplyRotationActivity extends Activity 
implements OnClickListener, AnimationListener
{
	/**
	 * Number of animal images to pick from; getImages draws indexes 0 to 18, so image_num must
	 * stay at most this value or its loop cannot finish.
	 */
	private static final int ANIMAL_IMAGES = 19;
	/**
	 * Index 0 is the root column, 1 the timer row, 2 and 3 the question rows, 4 to 7 the panel
	 * rows and 8 the advert row.
	 */
	private final int t_row = 9;//レイアウト数
	private final int image_num = 16;//画像の最大数　16個

	/**
	 * q_t_row times q_col is 16, equal to image_num, so every question image gets one strip slot.
	 */
	private final int q_t_row = 2;//問題軸数
	private final int q_row = 2;//問題行
	private final int q_col = 8;//問題列
	
	/**
	 * a_t_row times a_col is 16 panels, one per answer image.
	 */
	private final int a_t_row = 4;//軸数
	private final int a_row = 4;
	private final int a_col = 4;

	/**
	 * Set in game_start and nulled when the last panel is found or on destroy; judge ignores taps
	 * while it is null.
	 */
	Timer timer = null;//経過時間計測用
	
	MyMenu myMenu;
	
	private ImageButton image;//スタート画像
	private ImageButton gameStartButton;
	MySound mySound;//サウンド再生準備
	
	LinearLayout[] linearlayout = new LinearLayout[t_row];
	/**
	 * question[k] is the image index shown k-th in the strip and the k-th one that must be found.
	 */
	int[] question = new int[image_num];
	ImageView[] question_image = new ImageView[image_num];
	/**
	 * Position in question of the next image to find; reaching image_num ends the game.
	 */
	int q_count = 0;//問題数カウント
	
	/**
	 * answer[k] is the image index shown by the grid panel at position k, where k is row * a_col +
	 * col.
	 */
	int[] answer = new int[image_num];
	ImageButton[] answer_image = new ImageButton[image_num];

    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
    
	long tickcount_start;//開始時間
	long tickcount;//経過時間
	
	TextView elapsedTime_textview;//経過時間表示用
	
	private Vibrate vibrate;
	private final int VIBRATE_TIME = 100;
	
	public ZenmeLioConfig ZenmeLioConfig;

	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//タイトルバーを消す
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//再生するストリームを変更
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//スリープ無効
		setContentView(R.layout.touchtheanimals);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
		
		//各レイアウトを宣言
		image = (ImageButton)findViewById(R.id.gamestart_IM1);
		
		myMenu = new MyMenu(this);
		
		vibrate = new Vibrate(getApplicationContext(),(Vibrator)getSystemService(VIBRATOR_SERVICE));
		
		ImageButton startButton = (ImageButton)findViewById(R.id.gamestart_IM1);
		StartButtonAnimation startButtonAnimation = new StartButtonAnimation(startButton);
		startButtonAnimation.animationStart();
		
		//使用する広告を決定
		ZenmeLioConfig = new ZenmeLioConfig(this);
        ZenmeLioConfig.zenmeLioCreate();
        
        
       // init places ZenmeLioConfig's view in the last row, so the config must be created first.
       init();
       callTutorialDialogCheck();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
	}
	@Override
	public void onStop()
	{
		super.onStop();
		
	}
	@Override
	public void onDestroy()
	{
		ZenmeLioConfig.destroy();
		if(timer != null)
		{
			// Cancelling stops the timer thread from posting more text updates after the screen is
			// gone.
			timer.cancel();//タイマー止める
			timer = null;
		}
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilt on every resume because onPause releases it; game_start and judge play sounds
		// through it.
		mySound = new MySound(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		ZenmeLioConfig.pause();
		mySound.release();
	}
	@Override
    protected void onRestart()
	{
        super.onRestart();
		ZenmeLioConfig.reStart();
    }

	/**
	 * One ApplyRotation per panel, added in grid order, so list index k matches back-button tag k
	 * and JudgeRunnable index k.
	 */
	private List<ApplyRotation> applyRotationList = new ArrayList<ApplyRotation>(); 
	
	private void init()
	{
        int[] images = getImages();
		
		for(int i = 0; i < images.length; i++)//画像読み込み　問題用
		{
			question_image[i] = new ImageView(this);
			// Image index n gives the pair question_0_0_n and answer_0_0_n, so question_image[k]
			// and answer_image[k] show the same animal.
			int resourceid = getResources().getIdentifier("question_0_0_"+images[i], "drawable", getPackageName());
			question_image[i].setImageResource(resourceid);
		}
		
		for(int i = 0; i < images.length; i++)//画像読み込み　回答用
		{
			answer_image[i] = new ImageButton(this);
			int resourceid = getResources().getIdentifier("answer_0_0_"+images[i], "drawable", getPackageName());
			answer_image[i].setImageResource(resourceid);
			answer_image[i].setOnClickListener(this);
			answer_image[i].setSoundEffectsEnabled(false);//音無効
		}
		
		// question starts all zero, so shuffle builds 0 to 15 and permutes it; answer then
		// permutes a copy of that result, giving a separate grid order.
		question = shuffle(question);//シャッフル
		answer = shuffle(question);//シャッフル

		//linearlayout初期化
		for(int i = 0; i < linearlayout.length; i++)
		{
			linearlayout[i] = new LinearLayout(this);
		}
		//線形レイアウトパラメータ
		LinearLayout.LayoutParams LLViewParam = new LinearLayout.LayoutParams(FP, FP);
		linearlayout[0].setLayoutParams(LLViewParam);
		linearlayout[0].setOrientation(LinearLayout.VERTICAL);
	    
	    linearlayout[1].setGravity(Gravity.CENTER);//真ん中に配置// 経過時間
	    elapsedTime_textview = new TextView(this);
	    linearlayout[1].addView(elapsedTime_textview);				  
		linearlayout[0].addView(linearlayout[1]);

		for(int i = 0; i < q_t_row; i++)//外枠
		{
			for(int j = 0; j < q_col; j++)//1行目
			{
				// Row i takes strip positions i*8 to i*8+7, so the strip reads left to right in
				// question order.
				linearlayout[i+2].addView(question_image[question[i*q_col+j]]);
			}
		}
		linearlayout[2].setGravity(Gravity.CENTER);//真ん中に配置

		linearlayout[0].addView(linearlayout[2]);
		
		linearlayout[3].setGravity(Gravity.CENTER);//真ん中に配置
		linearlayout[0].addView(linearlayout[3]);

		for(int i = 0; i < a_t_row; i++)
		{
			for(int j = 0; j < a_col; j++)//1行目
			{
				// The frame holds the back, hidden until flipped, and the face image;
				// ApplyRotation turns between the two.
				FrameLayout frame = new FrameLayout(getApplicationContext());
				ImageButton back = new ImageButton(getApplicationContext());
				back.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						String tag = v.getTag().toString();
						int index = Integer.parseInt(tag);
						ApplyRotation applyRotation = applyRotationList.get(index);
						applyRotation.applyFrontRotation();
					}
				});
				// The tag is the grid index; the click listener parses it back to find this
				// panel's ApplyRotation.
				back.setTag(i * a_col + j);
				back.setVisibility(View.GONE);
				back.setImageResource(R.drawable.back);
				frame.addView(back);
				frame.addView(answer_image[answer[i*a_col+j]]);
				linearlayout[i+4].addView(frame);
				
				JudgeRunnable judgeRunnable = new JudgeRunnable(i*a_col+j);
				ApplyRotation applyRotation = new ApplyRotation(frame, answer_image[answer[i*a_col+j]], back, judgeRunnable);
				applyRotationList.add(applyRotation);
			}
		}
		linearlayout[4].setGravity(Gravity.CENTER);//真ん中に配置
		linearlayout[0].addView(linearlayout[4]);

		linearlayout[5].setGravity(Gravity.CENTER);//真ん中に配置
		linearlayout[0].addView(linearlayout[5]);
		
		linearlayout[6].setGravity(Gravity.CENTER);//真ん中に配置
		linearlayout[0].addView(linearlayout[6]);
		linearlayout[7].setGravity(Gravity.CENTER);//真ん中に配置
		linearlayout[0].addView(linearlayout[7]);
		
		linearlayout[8].addView(ZenmeLioConfig.getZenmeLio());//広告
		linearlayout[0].addView(linearlayout[8]);
		
		mProgressDialog.dismiss();//プログレスダイアログを閉じる
		
		//スタートボタンを表示
		gameStartButton = (ImageButton)findViewById(R.id.gamestart_IM1);
		gameStartButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Draws random values and keeps only unseen ones until sixteen distinct indexes from 0 to 18
	 * are collected; the draw order becomes the image order.
	 */
	private int[] getImages()
	{
		int[] images = new int[image_num];//画像配列用
		boolean[] checks = new boolean[ANIMAL_IMAGES];
		int i = 0;
		while(true)
		{
			int animalValue = getRandomValue(ANIMAL_IMAGES);
			if(!checks[animalValue])
			{
				checks[animalValue] = true;
				images[i] = animalValue;
				i++;
				if(i >= images.length)
				{
					break;
				}
			}
		}
		return images;
	}
	
	public int getRandomValue(int max)
	{
		// Mixes clock and nanosecond remainders with random factors from 1 to max, and the final %
		// max brings the value below max. Example with max 19: remainders 7 and 3 and ran 10 give
		// (70 + 30) % 19 = 5.
		int randomValue = (int)(System.currentTimeMillis()%randomCreate(max));
		int randomNanoValue = (int)(System.nanoTime() % randomCreate(max));
		int ran = randomCreate(max);
		return (randomValue * ran + randomNanoValue * ran) % max;
	}
	
    /**
     * Returns 1 to max, never zero, so the % divisions in getRandomValue never divide by zero.
     */
    private int randomCreate(int max)
    {
    	Random random = new Random();
    	int ran = random.nextInt(max);
    	return ran + 1;
    }
	
	public void game_start(View v)//gamestartボタンを押した時呼ばれる名前必須
	{
		mySound.play(R.raw.se_03);
		
		// Replaces the start screen with the layout init built.
		setContentView(linearlayout[0]);						//リニアレイアウトを設定

		tickcount_start = System.currentTimeMillis(); 			//開始時間をセット
		
		//経過時間
		timer = new Timer (true); 								//タイマインスタンス化
		final Handler handler = new Handler (); 				//ハンドラ生成

		// The timer thread must not touch views, so each tick posts to the Handler made on the UI
		// thread; the first tick comes after 100 ms, then every 10 ms.
		timer.schedule(new TimerTask (){ 						//スケジュールで時間を設定
		public void run (){ 
			handler.post(new Runnable(){ 						//UIスレッドで表示を更新
				public void run () { 
					tickcount = System.currentTimeMillis() - tickcount_start;
					
					//文字編集用
					long s = tickcount/1000;
					long ms = tickcount%1000;
					StringBuffer buff = new StringBuffer();
					buff.append("Time：");
					// tickcount 12045 gives s=12, ms=45 and "Time：12.045". %03d keeps the
					// millisecond part at three digits.
					buff.append(s+"."+String.format("%1$03d",ms));
					elapsedTime_textview.setText(buff.toString());
				} 
			});
		} 
		}, 100, 10); 											//処理の開始までの時間と，その後のインターバルの指定

		
		// 100 ms after the start, every panel turns to its back, so the faces are only seen
		// briefly.
		Handler ahandler = new Handler ();
		ahandler.postDelayed (
		new Runnable() 
		{
			public void run () 
			{
				for(ApplyRotation applyRotation : applyRotationList)
				{
					applyRotation.applyBackRotation();//裏を見る
				}
			} 
		}, 
		100);
		
		
		
	}

	@Override
	public void onClick(View v)
	{
	}
	
	@Override
	public void onAnimationRepeat(Animation animation){}
	
	@Override
	public void onAnimationStart(Animation animation){}
	
	/**
	 * Hands ResultActivity the intentData this screen was started with, its time set to the elapsed
	 * milliseconds, and finishes this screen, so Back does not return to a finished game.
	 */
	@Override
	public void onAnimationEnd(Animation anime)
	{
		Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
		IntentData intentData = (IntentData) getIntent().getSerializableExtra(IntentData.INTENT_DATA);
		intentData.setTime(tickcount);
		intent.putExtra(IntentData.INTENT_DATA, intentData);
		startActivity(intent);
		finish();
	}

	/**
	 * 配列をシャッフルするメソッド
	 * @param data 元配列
	 * @return ret シャッフルした配列
	 */
	public int[] shuffle(int[] data)
	{
	    int[] ret = new int[data.length];
	    Random rnd1 = new Random();
	    Random rnd2 = new Random();

	    // A zero sum over the first two entries is taken as the fresh all-zero array and replaced
	    // by 0 to n-1; any other input is copied.
	    if (data[0]+data[1]==0)//初期状態なら連番を作る
	    {
	        for(int i = 1; i <= data.length; i++)
	        {
	            ret[i-1] = i-1;
	        }    	
	    }
	    else
	    {
	        for(int i = 1; i <= data.length; i++)
	        {
	            ret[i-1] = data[i-1];
	        }
	    }

	    //実際に置き換える箇所
	    for(int i = 0; i <= 200; i++)
	    {
	        int ran1 = rnd1.nextInt(ret.length);
	        int ran2 = rnd2.nextInt(ret.length);
	        int buff = ret[ran1];
	        ret[ran1] = ret[ran2];
	        ret[ran2] = buff;
	    }
	    return ret;
	}	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
    	//menu.xml読み出し
    	inflater.inflate(R.menu.menu, menu);
        return true;    
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A false result means the item is not handled, and the screen closes.
        if(!myMenu.push_menu(item))
        {
        	//該当する処理が存在しない場合は処理を終了
        	finish();
        }
        return true;    
    }
	
	/*
	 * ﾁｭｰﾄﾘｱﾙﾀﾞｲｱﾛｸﾞの表示.
	 */
	private void callTutorialDialogCheck()
	{
		// The flag is written before the dialog shows, so the tutorial appears only while the
		// TutorialDialog preference is still false.
		if(!getTutorialDialog())
		{//初回起動～
			putTutorialDialog(true);
			//ﾁｭｰﾄﾘｱﾙﾀﾞｲｱﾛｸﾞの表示
			callTutorialDialog();
		}
	}
	
	private void callTutorialDialog()
	{
		TutorialDialog tutorialDialog = new TutorialDialog(this);
		tutorialDialog.tutorialDialogShow();
	}
	
	private boolean getTutorialDialog()
	{
		SharedPreferences sp = getSharedPreferences("TutorialDialog",MODE_PRIVATE);
		return sp.getBoolean("TutorialDialog", false);
	}
	
	private void putTutorialDialog(boolean tutorialDialog)
	{
		SharedPreferences sp = getSharedPreferences("TutorialDialog", MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("TutorialDialog", tutorialDialog);
		editor.commit();
	}
	
	/**
	 * Carries one panel's grid index into judge when its ApplyRotation runs it.
	 */
	private class JudgeRunnable implements Runnable
	{
		private int index;
		
		public JudgeRunnable(int index)
		{
			this.index = index;
		}
		
		public void run()
		{
			PanelApplyRotationActivity.this.judge(index);
		}
	}
	
	/**
	 * Finds which image the panel at index shows, and counts it correct only if that image is
	 * question[q_count]. Example: with question starting {5, 2}, the first panel turned must show
	 * image 5; one showing image 2 plays se_00, turns back and vibrates, and q_count stays 0.
	 */
	private void judge(int index)
	{
		boolean isVibrate = true;
		int judg = R.raw.se_00;
		View v =answer_image[answer[index]];
		
		if(timer != null)//ゲーム中の時だけ実行
		{
			// Buttons are matched by identity, so only the entry is == answer[index] can pass.
			for(int is = 0; is < image_num; is++)
			{
				find:{
					if(v == answer_image[is])
					{
						if(is == question[q_count])//正解判定
						{
							judg = R.raw.se_01;
								float fromAlpha = Float.parseFloat("0.8");
								float toAlpha = Float.parseFloat("0.3");
   
								// One fade dims both the found panel and its strip image, and
								// fill-after keeps them dim.
								AlphaAnimation animation = new AlphaAnimation(fromAlpha,toAlpha);
								animation.setDuration(1000);
								animation.setFillAfter(true);						
								v.startAnimation(animation);
								question_image[is].startAnimation(animation);
								
								q_count+=1;
								isVibrate = false;
								
								//終わりの判定
								if(q_count >= image_num)
								{
									timer.cancel();//タイマー止める
									timer = null;
									
									// Only the last fade gets the listener, so onAnimationEnd
									// opens the result once it finishes; the timer is cancelled
									// first, so no further ticks are scheduled.
									animation.setAnimationListener(this);
								
								}
								break find;
						}
					}
				}
			}
			mySound.play(judg);
			if(isVibrate)
			{//不正解
				// A wrong panel turns back to its back, so it can be tried again later.
				ApplyRotation applyRotation = applyRotationList.get(index);
				applyRotation.applyBackRotation();
				//vibrate system
				vibrate.vibrator(VIBRATE_TIME);
			}
		}
	}
}
