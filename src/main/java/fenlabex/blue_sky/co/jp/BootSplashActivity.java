/*
 * Shows the start-up splash and starts two background fetches; once both end, a version-up dialog
 * or an information message may follow. The player moves on with a button that appears after three
 * seconds. onCreate starts the version-code and information threads first, then a watcher thread
 * that waits for both and posts the dialog step back to the UI thread through hdl. Tapping the
 * button opens OneDroidActivity and finishes the splash.
 */
package fenlabex.blue_sky.co.jp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.GetVersionCode;
import app_config.blue_sky.co.jp.MySound;

import jp.co.renravia.infodialog.GetInformationThread;
import jp.co.renravia.infodialog.MessageDialogActivity;

import login.co.jp.OneDroidActivity;

public class BootSplashActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Created with the activity, so its posts run on the UI thread; it serves both the delayed
	 * button reveal and the dialog step.
	 */
	private Handler hdl = new Handler();

	private MySound mySound;
	private Button nextbtn;
	
	private GetVersionCode getVersionCode;
	private Thread versionCodeThread;
	
	private GetInformationThread getInformationThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		getVersionCodeStart();
		
		getInformationMessage();

		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.bootsplash);

		hdl.postDelayed(splashHandler, 3000); // 3秒後にハンドラ実行

		nextbtn = (Button) findViewById(R.id.button1);
		nextbtn.setOnClickListener(this);
		// splashHandler makes the button visible 3 seconds after onCreate.
		nextbtn.setVisibility(View.INVISIBLE);
		
		// Both answers are waited for off the UI thread; the dialogs are then shown on it, unless
		// the player has already gone on.
		new Thread(new Runnable() {
			public void run() {
				try {
					versionCodeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getInformationThread.threadWait();
				hdl.post(new Runnable() {
					public void run() {
						// Skips both dialogs when the activity is already finishing, e.g. after
						// the button was tapped.
						if (!isFinishing()) {
							// The flag returned here is passed on; when it is true, the
							// information message is not opened.
							boolean versionUpDialog = getVersionCode.versionCodeCheck(BootSplashActivity.this);

							getInformationDialogCreate(versionUpDialog);
						}
					}
				});
			}
		}).start();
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
	protected void onResume() {
		super.onResume();

		mySound = new MySound(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityFinalize.finalize(this);
	}

	Runnable splashHandler = new Runnable() {
		public void run() {
	
			nextbtn.setVisibility(View.VISIBLE);
		}
	};

	public void onClick(View arg0) {

		// The sound plays for any click, but only nextbtn moves on.
		mySound.play(R.raw.se_02);

		if (arg0 == nextbtn) {
			nextbtn.setBackgroundResource(R.drawable.icon_common_001);

			Intent i = new Intent(getApplication(),
					OneDroidActivity.class);
			startActivity(i);

			// Finishing removes the splash from the back stack once OneDroidActivity is started.
			finish();
		}
	}
	
	private void getVersionCodeStart(){
				
		getVersionCode = new GetVersionCode();
	    versionCodeThread = new Thread(getVersionCode);
	    versionCodeThread.start();
	}
	
	private void getInformationMessage(){
		
		getInformationThread = new GetInformationThread(getApplicationContext());
        Thread informationThread = new Thread(getInformationThread);
	    informationThread.start();
	}
	
	private void getInformationDialogCreate(boolean versionUpDialog ){
		
		// Waits on the info thread before isGetFlg is read; it has ended by the time this runs.
		getInformationThread.threadWait();
		
		// The message screen opens only when no version-up dialog was reported and the information
		// was fetched.
		if( versionUpDialog == false
				&& getInformationThread.isGetFlg() == true ){
			
			Intent i = new Intent(getApplication(), MessageDialogActivity.class);
			startActivity(i);
		}
	}
}
