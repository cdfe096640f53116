/*
 * Runs a number-and-colour game: twenty buttons whose images are built from numbers 1 to 20 sit
 * shuffled in five rows of four, and each tap moves a button's background one step through red,
 * blue, yellow and green. The numbers must be cleared in order, each in the colour answerColor
 * sets for that step, and clearing one checks the next at once. Game supplies the timer that marks
 * play, the status bar and the message row, and it receives each hit, each miss and the finish.
 * After the twentieth fade, finishHandler empties the lower rows and calls game.finish.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.RandomValueCreate;
import app_config.blue_sky.co.jp.Vibrate;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PanelColorActivity extends Activity 
implements OnClickListener, AnimationListener
{
	
	private final int t_row = 9;//レイアウト数
	private final int image_num = 20;//画像の最大数　20個
	
	/**
	 * Colours a tap cycles through; a button's tag holds its index here, or -1 before its first
	 * tap.
	 */
	private static final int[]color_pattern = {
												Color.RED,
												Color.BLUE,
												Color.YELLOW,
												Color.GREEN
	};//使用色を指定

	private static final int pattern_number = 4;
	
	/**
	 * The four colours required in turn: step q_count needs answerColor[q_count % 4].
	 */
	private int[]answerColor = new int[4];
	
	private final int q_row = 2;//問題行
	private final int q_col = 10;//問題列
	
	private final int a_t_row = 3;//軸数
	private final int a_row = 5;
	private final int a_col = 4;

	private MyMenu myMenu;
	
	private Game game;

	private LinearLayout[] linearlayout = new LinearLayout[t_row];
	/**
	 * Filled with 0 to 19 in order, so step q_count is cleared only on answer_image[q_count],
	 * built from number q_count + 1.
	 */
	private int[] question = new int[image_num];
	private ImageView[] question_image = new ImageView[image_num];
	private int q_count = 0;//問題数カウント
	
	private int[] answer = new int[image_num];
	private ImageButton[] answer_image = new ImageButton[image_num];

	
	private Vibrate vibrate;
	private final int VIBRATE_TIME = 100;
	
	private int panelType = 1;
	private int color = 1;
	
	public ZenmeLioConfig ZenmeLioConfig;
	//create progress dialog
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
		
		myMenu = new MyMenu(this);
		
		vibrate = new Vibrate(getApplicationContext(),(Vibrator)getSystemService(VIBRATOR_SERVICE));

		game = new Game(this);
		// Called before init, which reads game.characterId and game.getStatusBar.
		game.getIntentData();
		
		//使用する広告を決定
		ZenmeLioConfig = new ZenmeLioConfig(this);
        ZenmeLioConfig.zenmeLioCreate();

       init();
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
		// Dropping pending messages keeps a delayed finish from reaching game after destroy.
		finishHandler.removeCallbacksAndMessages(null);
		game.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		ZenmeLioConfig.pause();
	}
	@Override
    protected void onRestart()
	{
        super.onRestart();
		ZenmeLioConfig.reStart();
    }

	@Override
	public void finalize()
	{
		ActivityFinalize.finalize(this);
	}
	
	
	private void init()
	{		
		Random ran = new Random();
		
		for(int i = 0; i < answerColor.length; i++)
		{
			int randomNum1 = ran.nextInt(1000);
			int randomNum2 = ran.nextInt(2000);
			// Both factors are below 2000, so the product stays well inside int range; % 4 picks
			// the colour. Example: 3 * 5 = 15 gives index 3, green.
			int index = (randomNum1 * randomNum2)%color_pattern.length;
			answerColor[i] = color_pattern[index];
		}
		
			// 数字の数、この配列を問題の連番とリンクさせる
        List<Integer> images = createNumber();

        for(int i = 0; i < images.size(); i++)
        {
            question_image[i] = new ImageView(this);
            // Strip image k is built from number k + 1, the same number as answer_image[k].
            int resourceid = getResources().getIdentifier("answer_0_1_"+ String.valueOf(images.get(i)), "drawable", getPackageName());
            question_image[i].setImageResource(resourceid);
        }
		
        for(int i = 0; i < images.size(); i++)
        {
            answer_image[i] = new ImageButton(this);
            		
    		int color = RandomValueCreate.createRandomIntValue(this.color) + 1;
    		
    		String fileName = FileName.numberName(images.get(i).intValue(), color, panelType);
    		
    		int resourceid = getResources().getIdentifier(fileName, "drawable", getPackageName());
    		answer_image[i].setImageResource(resourceid);
    		
            // Tag -1 marks a button with no colour yet; setColor moves it to red on the first tap.
            answer_image[i].setTag(-1);
            answer_image[i].setOnClickListener(this);
            answer_image[i].setSoundEffectsEnabled(false);
        }

		// question is still all zero here, so createNumber returns 0 to 19 unshuffled; answer is a
		// shuffled copy that sets the grid order.
		question = createNumber(question);
		answer = shuffle(question);
		
	    //linearlayout初期化
	    for(int i = 0; i < linearlayout.length; i++)
	    {
	        linearlayout[i] = new LinearLayout(this);
	    }
	    
	    //線形レイアウトパラメータ
	    LinearLayout.LayoutParams LLViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    linearlayout[0].setLayoutParams(LLViewParam);
	    linearlayout[0].setOrientation(LinearLayout.VERTICAL);
	    
	    linearlayout[1].setGravity(Gravity.CENTER);//真ん中に配置
	    
	    linearlayout[0].addView(linearlayout[1]);
	    
	    linearlayout[2].setGravity(Gravity.CENTER);//真ん中に配置
	    linearlayout[2].setOrientation(LinearLayout.VERTICAL);
	    linearlayout[2].addView(game.getStatusBar());
	    
	    String fileName = FileName.monochroImageName(game.characterId);
	    linearlayout[2].setBackgroundResource(getResources()
	    		.getIdentifier(fileName, "drawable", getPackageName()));
	    
	    linearlayout[0].addView(linearlayout[2]);
	    

	    // Five rows of four place all twenty buttons in rows 3 to 7; the index i*a_col+j runs from
	    // 0 to 19.
	    for(int i = 0; i < a_t_row + 2; i++)//外枠
	    {
	        for(int j = 0; j < a_col; j++)//1行目
	        {
					linearlayout[i+3].addView(answer_image[answer[i*a_col+j]]);
	        }
	    }
	
	    for(int i = 3; i < 3 + a_t_row + 2; i++)
	    {
	    	linearlayout[i].setGravity(Gravity.CENTER);
	    	linearlayout[2].addView(linearlayout[i]);
	    }
	    
	    
	    // Row 7 is both the last button row and the layout Game writes messages into.
	    game.messageLayout = linearlayout[7];
	    
	    linearlayout[8].addView(ZenmeLioConfig.getZenmeLio());//広告
		linearlayout[0].addView(linearlayout[8]);
	    
	    mProgressDialog.dismiss();//プログレスダイアログを閉じる
	    
	    game.startButtonAnimation();//Let's tap start
	}
	
	/**
	 * Advances the tag one step and wraps after green: -1 becomes 0 (red), and 3 becomes 0 again.
	 */
	private void setColor(View v)
	{
		String tag = v.getTag().toString();
		int buttonTagColor = Integer.parseInt(tag);
		buttonTagColor++;
		if(color_pattern.length <= buttonTagColor)
		{
			buttonTagColor = 0;
		}
		v.setBackgroundColor(color_pattern[buttonTagColor]);
		v.setTag(buttonTagColor);
	}
	
	/**
	 * A button never tapped fails; any other button passes only if its current colour equals the
	 * one the current step needs. Example: at q_count 5 it must match answerColor[1].
	 */
	private boolean clickNumberAndColorCheck(View v)
	{
		String tag = v.getTag().toString();
		int buttonTagColor = Integer.parseInt(tag);
		
		boolean ret = false;
		if(buttonTagColor == -1)
		{
			ret = false;
		}
		else if(color_pattern[buttonTagColor] == answerColor[q_count%4])
		{
			ret = true;
		}
		return ret;
	}
	
	private List<Integer> createNumber()
	{
		List<Integer> list = new ArrayList<Integer>();
		for(int i = 1; i <= 20; i++)
		{
			list.add(i);
		}
		return list;
	}
	
	public void game_start(View v)//gamestartボタンを押した時呼ばれる名前必須
	{
		setContentView(linearlayout[0]);//リニアレイアウトを設定
		game.game_start();
	}

	/**
	 * The colour moves before judging, so the tap that lands on the needed colour is the one that
	 * can clear the button.
	 */
	@Override
	public void onClick(View v)
	{
		setColor(v);
		clickCheck(v);
	}
	
	/**
	 * Any tap that does not clear the next number counts as a miss, including taps that only move
	 * a panel towards its colour.
	 */
	private void clickCheck(View v)//onClickから呼んだり、自らを呼んだりする
	{
		boolean isVibrate = true;

		if(game.timer != null)//ゲーム中の時だけ実行
		{
			for(int is = 0; is < image_num; is++)
			{
				find:{
					if(v == answer_image[is])
					{
						if(is == question[q_count] && clickNumberAndColorCheck(v))//number color check
				        {
							float fromAlpha = Float.parseFloat("0.8");
							// Fading to 0 with fill-after leaves the cleared button invisible.
							float toAlpha = Float.parseFloat("0.0");

							AlphaAnimation animation = new AlphaAnimation(fromAlpha,toAlpha);
							animation.setDuration(1000);
							animation.setFillAfter(true);						
							v.startAnimation(animation);
							question_image[is].startAnimation(animation);
							
							q_count+=1;
							isVibrate = false;
							if(q_count >= image_num)
							{
								// Only the twentieth fade gets the listener, and its end starts
								// finishHandler.
								animation.setAnimationListener(this);
							}
							else if(clickNumberAndColorCheck(answer_image[question[q_count]]))
							{
								// After a correct panel, the panel for the next number is checked
								// at once, so panels already set to the right colour clear in a
								// chain. The depth is at most the 20 numbers. A next panel not yet
								// right is left alone, so it counts no miss.
								this.clickCheck(answer_image[question[q_count]]);
							}
							break find;
							
				        }
					}
				}
			}
			//不正解
			if(isVibrate)
			{
				game.incorrect();
				vibrate.vibrator(VIBRATE_TIME);
			}
			else
			{
				//正解処理
				game.correct();
			}

			
		}


	}

	public void reload(View v)
	{
		game.reload();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation){}
	
	@Override
	public void onAnimationStart(Animation animation){}
	
	/**
	 * Runs on the main thread 100 ms after the last fade: rows 6 and 7 are emptied before
	 * game.finish receives the button column.
	 */
	private Handler finishHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			//表示のリフレッシュ
			linearlayout[6].removeAllViews();
			linearlayout[7].removeAllViews();
			game.finish(linearlayout[2]);
		}
	};
	
	@Override
	public void onAnimationEnd(Animation anime)
	{
		finishHandler.sendMessageDelayed(new Message(), 100);
	}
	/**
	 * 初期状態なら連番の配列を、そうでなければ元配列の複製を作るメソッド
	 * @param data 元配列
	 * @return ret 作成した配列
	 */
	private int[] createNumber(int[] data)
	{
	    int[] ret = new int[data.length];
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
	    return ret;
	}	
	
	public int[] shuffle(int[] data)
	{
	    // createNumber copies the input, or builds 0 to n-1 for an all-zero start, then 201 random
	    // swaps permute the copy.
	    int[] ret = createNumber(data);
	    Random rnd1 = new Random();
	    Random rnd2 = new Random();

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
        if(!myMenu.push_menu(item))
        {
        	//該当する処理が存在しない場合は処理を終了
        	finish();
        }
    	
        return true;    
    }
}
