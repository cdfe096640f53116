/*
 * Shows the chosen character's modes as image buttons in three rows of up to three each, with each
 * button's heart image and time text taken from the Mode records that ModeDao loads for the
 * character id. The header shows the character's icon and name, the number of cleared modes and
 * how many more are needed for the next reward. Tapping a button opens a non-cancelable
 * explanation dialog, and confirming it packs the mode's fields into an IntentData and lets
 * nextActivity pick the game screen from the judge value. MySound is created in onResume and
 * released in onPause, and ZenmeLioConfig, created at the end of onCreate, is paused, restarted
 * and destroyed with the lifecycle.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MySound;

import java.util.ArrayList;
import java.util.Locale;

/**
 * モード選択画面のアクティビティー
 */
public class ModeSelectActivity extends Activity
                                implements View.OnClickListener{
	/** 神経衰弱ゲーム**/
	private static final int SHINKEISUIJAKU_GAME = 8;
	/** ドラッグゲーム**/
	private static final int DRAG_GAME = 9;
	/** 色々ゲーム**/
	private static final int PANEL_COLOR_GAME = 10;
	/** もぐらたたきゲーム**/
	private static final int WHACK_MOLE_GAME = 7;
	public ZenmeLioConfig ZenmeLioConfig;
	private int characterId;
	private LinearLayout modeLayout;
	private ArrayList<Mode> mList;
	/**
	 * The heart count at which getImageCount shows "-" instead of a remaining count.
	 */
	private final int MODE_MAX = 6;
	private final int ROW = 3;
	private final int COL = 3;
	/**
	 * Three row layouts; createButton fills them three buttons each.
	 */
	private LinearLayout[] mlinearlayout = new LinearLayout[ROW];
	private MySound mySound;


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
        setContentView(R.layout.mode);
        Intent intent = getIntent();
        // A missing extra gives 0, which is still used for the DAO query and the resource names.
        characterId = intent.getIntExtra("characterId",0);

        ModeDao modeDao = new ModeDao(this.getApplicationContext());
        mList = modeDao.selectByCharacterId(characterId);

        modeLayout = (LinearLayout)this.findViewById(R.id.ModeLinearLayout1);
        ImageView characterView = (ImageView)this.findViewById(R.id.CharacterImageView);
        TextView characterNameView = (TextView)this.findViewById(R.id.CharacterTextView);
        TextView counterTextView = (TextView)this.findViewById(R.id.HeartCounterTextView1);
        TextView getImagetextView = (TextView)this.findViewById(R.id.GetImageTextView);
        //キャラクタのサムネールをセットします。
        String fileName = "character_icon_" + characterId + "_1";
        int resId = this.getResources().getIdentifier(fileName,"drawable",this.getPackageName());
        characterView.setBackgroundResource(resId);
        //キャラクタの名前をセットします。
		String characterName = "character_name_" + characterId;
		characterNameView.setText(this.getResources().getIdentifier(characterName,"string",this.getPackageName()));
		//クリアしたモードの数をセットします。
		int heartTotal = countHeart(mList);
		counterTextView.setText(heartTotal + getString(R.string.piece));
		//次のハートまでの数をセットします。
		String get = getImageCount(heartTotal);
		getImagetextView.setText(get + getString(R.string.piece));

		LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams_.setMargins(0, 30, 0, 0);
	    //3つのLinearLayoutを作成
	    for(int i = 0; i < ROW; i++){
	    	LinearLayout linearlayout_ = new LinearLayout(getApplicationContext());
	    	linearlayout_.setLayoutParams(layoutParams_);
	        linearlayout_.setGravity(Gravity.CENTER);
	        mlinearlayout[i] = linearlayout_;
	    }
        // Must run after the row layouts exist, since createButton adds into mlinearlayout.
        this.createButton(mList);
	    //メインレイアウトにLinearLayoutを追加
	    for(int i = 0; i < mlinearlayout.length; i++){
			modeLayout.addView(mlinearlayout[i]);
	    }

	    // Created last; onRestart, onPause and onDestroy expect it to be set.
	    ZenmeLioConfig = new ZenmeLioConfig(this);
	    ZenmeLioConfig.zenmeLioCreate();
    }

    public void onStart(){
    	super.onStart();
    }

    public void onStop(){
    	super.onStop();
    }

    /**
     * ボタンを作ります。
     * @param mList
     */
    private void createButton(ArrayList<Mode> mList){

	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.setMargins(20, 0, 20, 0);

	    //モードごとにLinearLayoutを作成し、3つずつ各行に並べる
	    for(int i = 0,index=0; i < mList.size(); i++){
	    	LinearLayout window = new LinearLayout(getApplicationContext());
	    	window.setLayoutParams(layoutParams);
	    	window.setOrientation(LinearLayout.VERTICAL);

	    	String fileName = imageFileName(i,mList);
			int resid = getResources().getIdentifier(fileName, "drawable", getPackageName());
	    	ImageButton button = new ImageButton(getApplicationContext());
	    	button.setBackgroundResource(resid);
	    	button.setOnClickListener(this);
	    	// The id is the index into mList, which onClick and gameStart use to find the mode
	    	// again.
	    	button.setId(i);

	        TextView getTimeTextView = new TextView(getApplicationContext());
	        getTimeTextView.setBackgroundColor(Color.WHITE);
	        getTimeTextView.setTextColor(Color.BLACK);
	        getTimeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	        getTimeTextView.setTextSize((float)9.0);
	        String text = getHeartText(mList.get(i));
	        getTimeTextView.setText(text);
	        window.addView(button);
	        window.addView(getTimeTextView);

	        mlinearlayout[index].addView(window);
	        // index advances after every third button: buttons 0 to 2 go to row 0, 3 to 5 to row
	        // 1, and 6 to 8 to row 2.
	        if((i+1) % COL == 0)index++;
	    }

    }

    /**
     * 次のモードを取得するまでの回数をセットします。
     * @param totalHeart　クリアしたモード数
     * @return　次のハートまでの数
     */
    private String getImageCount(int totalHeart){
    	String s = "";
    	if(totalHeart == MODE_MAX){
    		s = "-";
    	}else{
    		// The next multiple of three above totalHeart, minus totalHeart. A total of 4 gives
    		// ((4/3)+1)*3 = 6, so "2"; a total of 3 gives 6 - 3 = 3; a total of 0 gives 3.
    		int get = ((totalHeart/3)+1)*3;
    		s = String.valueOf(get-totalHeart);
    	}
    	return s;
    }

    /**
     * 次のハートを取得するまでに必要なタイムを表現します。
     * @param mode　モードオブジェクト
     * @return　表示する文字列
     */
    private String getHeartText(Mode mode){

		// The clear time is divided by 1000 with truncation, so 45500 shows as 45. The Japanese
		// locale puts the number first, and other locales put the heart text first.
		StringBuffer sb = new StringBuffer();
		Locale locale = Locale.getDefault();
        if(locale.equals(Locale.JAPAN)){
        	sb.append(mode.getClearTime()/1000);
        	sb.append(getString(R.string.less_than));
        	sb.append(getString(R.string.heart_get));
        }else{
        	sb.append(getString(R.string.heart_get));
        	sb.append(mode.getClearTime()/1000);
        	sb.append(getString(R.string.less_than));
        }

    	return sb.toString();
    }


    /**
     * ハートの色を決めます。 白くない時ならクリア
     * @param mode
     * @return クリア済みなら2、未クリアなら1
     */
    private int isClear(Mode mode){
    	int x =1;
    	long pastBestTime = mode.getTime();
    	long clearTime = mode.getClearTime();
    	// A best time of 0 never counts, and neither does one equal to the clear time; only a
    	// nonzero time strictly below it marks the mode as cleared.
    	if(pastBestTime != 0 && pastBestTime < clearTime){
    		x = 2;
    	}
    	return x;
    }

    /**
     * For example, index 0 gives "type1_2" for a cleared mode and "type1_1" otherwise.
     */
    private String imageFileName(int index,ArrayList<Mode> mList){

    	StringBuffer sb = new StringBuffer();
		sb.append("type");
		sb.append(index +1);
		sb.append("_");
		sb.append(isClear(mList.get(index)));

		return sb.toString();
	}

    private int countHeart(ArrayList<Mode> mList){

    	int count = 0;
    	// Uses the same test as isClear, so the total matches the number of buttons drawn with the
    	// _2 image.
    	for(int i = 0; i < mList.size(); i++){
    		long pastBestTime = mList.get(i).getTime();
        	long clearTime = mList.get(i).getClearTime();
        	if(pastBestTime != 0 && pastBestTime < clearTime){
        		count += 1;
        	}
    	}
    	return count;
    }
    @Override
    public void onResume(){
    	super.onResume();
    	// A new MySound is made on every resume and released in onPause, so the button handlers
    	// play through the current instance.
    	mySound = new MySound(this);
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	ZenmeLioConfig.reStart();
    }

    @Override
	public void onPause(){
		super.onPause();
		// Blocks the calling thread for one second before ZenmeLio is paused and the sound
		// released, including after back or gameStart, which play a sound and then leave.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ZenmeLioConfig.pause();
		mySound.release();
	}

	public void back(View view){
		mySound.play(R.raw.se_02);
		Intent i = new Intent(this.getApplicationContext(),CharacterSelectActivity.class);
		startActivity(i);
		finish();
	}

	public void shop(View view){
		mySound.play(R.raw.se_02);
		Intent i = new Intent(this.getApplicationContext(),SelectItemActivity.class);
		// Unlike back, this does not finish, so the mode screen stays beneath the item screen.
		startActivity(i);

	}

	@Override
	public void onDestroy(){
		ZenmeLioConfig.destroy();
		super.onDestroy();
		// Runs after super.onDestroy, once ZenmeLioConfig has been destroyed.
		ActivityFinalize.finalize(this);
	}

	@Override
	public void onClick(View view) {
		mySound.play(R.raw.se_02);
		// The mode's type gives a string resource name through FileName, which is looked up at
		// runtime for the dialog text.
		int type = mList.get(view.getId()).getType();
		String typeExplain = FileName.getTypeExplainResource(type);
		int res = getResources().getIdentifier(typeExplain, "string",getPackageName());
		this.explainDialog(view,getString(res));

	}

	private void explainDialog(final View view,String message) {

			// With setCancelable(false) only the two buttons close the dialog: the positive one
			// starts the game, and the negative one plays a sound and cancels.
			new AlertDialog.Builder(this)
	        .setMessage(message)
	        .setPositiveButton(R.string.go,
	            new DialogInterface.OnClickListener() {

	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	        		gameStart(view);
	              }

	            })
	        .setNegativeButton(R.string.return_button,
		            new DialogInterface.OnClickListener() {

		              @Override
		              public void onClick(DialogInterface dialog, int which) {

		        		mySound.play(R.raw.se_02);
		        		dialog.cancel();

		              }

		            })
	        .setCancelable(false)
	        .show();
	}

	private void gameStart(View view) {
		mySound.play(R.raw.se_02);
		IntentData data = new IntentData();
		// Color is stored as text; after trim, parseInt throws NumberFormatException if the text
		// is not an integer.
		int color = Integer.parseInt(mList.get(view.getId()).getColor().trim());
		int judge = mList.get(view.getId()).getJudge();
		int modeId = mList.get(view.getId()).getId();
		int panel = mList.get(view.getId()).getPanel();
		String playJson = mList.get(view.getId()).getPlayMode();
		int type = mList.get(view.getId()).getType();

		data.setCharacterId(characterId);
		data.setColor(color);
		data.setJudgeType(judge);
		data.setMode(modeId);
		data.setPanelType(panel);
		data.setPlayModeJson(playJson);
		data.setType(type);

		// Only the judge value picks the activity; every game screen receives the same IntentData
		// under "intentData", and this screen then finishes.
		Intent i = nextActivity(judge,getApplicationContext());
		i.putExtra("intentData", data);
		startActivity(i);
		finish();
	}

	/**
	 * Judge values 7 to 10 are WHACK_MOLE_GAME, SHINKEISUIJAKU_GAME, DRAG_GAME and PANEL_COLOR_GAME;
	 * case 11 opens PanelApplyRotationActivity.
	 * Any other judge value opens FenlaBexActivity.
	 */
	public static Intent nextActivity(int judgeType,Context context){
		Intent i;
		switch(judgeType){
		case WHACK_MOLE_GAME:
			i = new Intent(context,WhackMoleActivity.class);
			break;
		case SHINKEISUIJAKU_GAME:
			i = new Intent(context,ShinkeisuijakuActivity.class);
			break;
		case DRAG_GAME:
			i = new Intent(context,DragActivity.class);
			break;
		case PANEL_COLOR_GAME:
			i = new Intent(context,PanelColorActivity.class);
			break;
		case 11:
			i = new Intent(context,PanelApplyRotationActivity.class);
			break;
		default :
			i = new Intent(context,FenlaBexActivity.class);

		}
		return i;
	}
}
