/*
 * Shows a screen with an achievements button and six character buttons, built on the Google Play
 * Games sign-in helper. A character button stores the chosen character id and opens a dialog of
 * six types. Picking a type builds a leaderboard resource name from the character and type and
 * opens that leaderboard. Lifecycle callbacks pass pause, restart and destroy on to
 * ZenmeLioConfig, and a MySound is created on each resume and released on each pause.
 */
package app_config.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import fenlabex.blue_sky.co.jp.R;

public class RankingActivity extends BaseGameActivity implements
		View.OnClickListener {

	public Button achievement_Button;
	public ImageButton char1;
	public ImageButton char2;
	public ImageButton char3;
	public ImageButton char4;
	public ImageButton char5;
    public ImageButton char6;
	public ZenmeLioConfig ZenmeLioConfig;

	MySound mySound;

	MyMenu myMenu;
	String prevActivity;
    /**
     * Ranges from 1 to 6. It is set from the intent extra in onCreate (default 1), replaced when a
     * character button is tapped, and used to index characterName.
     */
    private int characterId;

    /**
     * Leaderboard type from 1 to 6, set from the dialog item chosen.
     */
    int type;

    public static final String INTENT_CHARACTER_ID = "characterId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 音声コンソール調整(オリジナルゲーム実装時などに日雇いした音声パラメータを変更できる(4))
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.ranking);

		achievement_Button = (Button)findViewById(R.id.achievement_Button);
		achievement_Button.setOnClickListener(this);
		
		char1 = (ImageButton)findViewById(R.id.char1_ImageView);
		char1.setOnClickListener(this);
		
		char2 = (ImageButton)findViewById(R.id.char2_ImageView);
		char2.setOnClickListener(this);
		
		char3 = (ImageButton)findViewById(R.id.char3_ImageView);
		char3.setOnClickListener(this);
		
		char4 = (ImageButton)findViewById(R.id.char4_ImageView);
		char4.setOnClickListener(this);
		
		char5 = (ImageButton)findViewById(R.id.char5_ImageView);
		char5.setOnClickListener(this);

        char6 = (ImageButton)findViewById(R.id.char6_ImageView);
        char6.setOnClickListener(this);

		ZenmeLioConfig = new ZenmeLioConfig(this);	
		ZenmeLioConfig.zenmeLioCreate();

		myMenu = new MyMenu(this);
		
		Intent intent = getIntent();
        prevActivity = intent.getStringExtra("prevActivity");
        characterId = intent.getIntExtra(INTENT_CHARACTER_ID, 1);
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
		super.onDestroy();
		ZenmeLioConfig.destroy();
	}

	@Override
	public void onResume() {
		// A new MySound is built on every resume and released in onPause, so the pool only lives
		// while the screen is resumed.
		super.onResume();
		/** オーディオ（音声再生）の初期化 */
		mySound = new MySound(this);
	}
	
    @Override
	public void onPause() {
		super.onPause();
        ZenmeLioConfig.pause();
		try {
			// Blocks the main thread for one second before the SoundPool is released.
			Thread.sleep(1000);
		} catch (InterruptedException e) { e.printStackTrace(); }
		mySound.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZenmeLioConfig.reStart();
    }

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
	 /**
	  * メニューリソース取得処理</br>
	  */
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu){
		 super.onCreateOptionsMenu(menu);
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.menu, menu);
		 return true;
	 }
	 /**
	  * メニュー押下処理
	  */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item){
		 // 個別のメニュー押下処理メソッドを設定
		 if (!myMenu.push_menu(item)){
			 finish();
		 }
		 return true;
	 }

	public void onClick(View v){
        boolean necessary = true;

        if(v == achievement_Button){
            // The achievements button opens the Play Games achievements screen directly and skips
            // the type dialog. Any other view reaching here keeps the current characterId and
            // still shows the dialog.
            necessary = false;
        	// ACHIEMENTS
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 5001);
        }else if(v == char1){
            characterId = 1;
        }else if(v == char2){
            characterId = 2;
        }else if(v ==char3){
            characterId = 3;
        }else if(v ==char4){
            characterId = 4;
        }else if(v == char5){
            characterId = 5;
        }else if(v == char6){
            characterId = 6;
        }

        if(necessary){
            showTypeDialog(this);
        }
	}

    DialogInterface.OnClickListener mItemListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            // which is the 0-based position in the items list, so Type1 becomes type 1.
            type = which + 1;
            // Index 0 is empty so that characterId 1 to 6 index the names directly. For example,
            // character 2 with Type1 looks up the string resource leaderboard_maria_type1. If no
            // such resource exists, getIdentifier returns 0 and getString then throws
            // Resources.NotFoundException.
            String[] characterName = new String[]{"", "miku", "maria", "sara", "mika", "reika", "natsumi"};

            // 設定
            String leaderBoardId = getResources().getString(getResources().getIdentifier("leaderboard_" + characterName[characterId] + "_type" + type, "string", getPackageName()));
            // LEADERBOARDS
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                    leaderBoardId), 5001);
        }
    };

    /**
     * Lists six fixed types; the choice is handled by mItemListener, which uses the characterId
     * stored before the dialog is shown.
     */
    public void showTypeDialog(Context c)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        builder.setTitle("Select Type");
        String[] items = new String[]{"Type1","Type2","Type3","Type4","Type5","Type6"};
        builder.setItems(items, mItemListener);

        builder.create().show();
    }
}
