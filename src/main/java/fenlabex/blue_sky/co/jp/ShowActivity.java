/*
 * Shows one character image full-screen. The drawable named by the intent's characterImage extra
 * becomes the background of linearLayout2. An ad view is set up after that, and back plays a sound
 * and closes the screen.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MySound;

public class ShowActivity extends Activity {
	
	private LinearLayout character;
	public ZenmeLioConfig ZenmeLioConfig;
	private MySound mySound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.show);
		
		init();
		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();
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
		super.onDestroy();
        ActivityFinalize.finalize(this);
	}


	private void init(){
		character = (LinearLayout) findViewById(R.id.linearLayout2);
		String filename = getIntent().getStringExtra("characterImage");
		// The extra must name a drawable in this package for the background lookup to find it.
		character.setBackgroundResource(getResources().getIdentifier(filename, "drawable", getPackageName()));
	}
	
    public void back(View v){
    	mySound.play(R.raw.se_02);
    	finish();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// mySound exists only between onResume and onPause, and back uses it.
		mySound = new MySound(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Blocks the UI thread for one second before the ad is paused and the sound released.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        ZenmeLioConfig.pause();
        mySound.release();
	}

	@Override
    protected void onRestart() {
        super.onRestart();
        ZenmeLioConfig.reStart();
    }
}
