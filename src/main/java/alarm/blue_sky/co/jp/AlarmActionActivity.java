/*
 * Shows the screen that rings an alarm. It loads the alarm row whose id arrives in the "rawId"
 * intent extra and sets a background image derived from the row's sound name. If the row is
 * already marked as fired, it goes to BootSplashActivity; otherwise it marks the row fired, saves
 * it, and loops the matching raw sound. Playback ends in stopSound, which is reached from the stop
 * button handler mediaPlayerStop, from a delayed message after the row's stop time, or from
 * onDestroy. Screen unlock is requested in onCreate and onResume and released in onDestroy.
 */
package alarm.blue_sky.co.jp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.ActivityFinalize;

import fenlabex.blue_sky.co.jp.BootSplashActivity;
import fenlabex.blue_sky.co.jp.FileName;
import fenlabex.blue_sky.co.jp.R;

public class AlarmActionActivity extends Activity {
	/**
	 * Prefix removed from sound names before they are turned into a background image name; its
	 * length, 6, is the substring start.
	 */
	private static final String VOICE_RESOURCE_NAME = "voice_";
	private AlarmDataDao alarmDataDao;
	private MediaPlayer mp;
	private LinearLayout backGroundLinearLayout;
	private long rowId;
	private AlarmData alarmData;
	private ScreenUnlock mScreenUnlock;
	
	/**
	 * 指定時間経過後に音声を停止するHandler
	 */
	@SuppressLint("HandlerLeak")
	private Handler stopSoundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored; the delayed empty message posted in onCreate is what
			// arrives here.
			stopSound();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.alarm_action);
		
		mScreenUnlock = new ScreenUnlock(this);
		//スクリーンのロックを解除する
		mScreenUnlock.unlock();
		
		// Falls back to id 0 when the extra is absent.
		rowId = getIntent().getLongExtra("rawId", 0L);
		alarmDataDao = new AlarmDataDao(getApplicationContext());
		alarmData = alarmDataDao.selectById(rowId);
		
		backGroundLinearLayout = (LinearLayout)findViewById(R.id.backGroundLinearLayout);
		// For example, a sound name "voice_abc" is cut to "abc", and FileName builds the drawable
		// name from that.
		String subStringVoiceResourceName = subStringVoiceResourceName(alarmData.getAlarmSoundName());
		int imageResId = createImageResId(subStringVoiceResourceName);
		backGroundLinearLayout.setBackgroundResource(imageResId);
		
		//アラームが実行済みの場合は処理を行わず、トップ層へ遷移する
		if(alarmData.getIsAlarm() == AlarmDataDao.IS_ALARM_FALSE){
			Intent i = new Intent(getApplicationContext(), BootSplashActivity.class);
			startActivity(i);
			finish();
		}else{
			// The row is marked fired before playback starts, so any later launch for the same id
			// takes the splash branch above instead of ringing again.
			alarmData.setIsAlarm(AlarmDataDao.IS_ALARM_FALSE);
			alarmDataDao.update(alarmData);
			final Context context = getApplicationContext();
			// The full sound name, prefix included, is looked up as a raw resource in this
			// package.
			final int resId = context.getResources().getIdentifier(alarmData.getAlarmSoundName(), "raw", context.getPackageName());
			
			mp = MediaPlayer.create(getApplicationContext(), resId );
			// Looping keeps the sound going until stopSound runs; the delayed message below ends
			// it after getStopTime milliseconds, for example 30000 for 30 seconds.
			mp.setLooping(true);
			mp.start();
			//停止ボタンが押されない場合、指定時間後に再生中の音声を停止する
			stopSoundHandler.sendMessageDelayed(new Message(), alarmData.getStopTime());
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		//スクリーンのロックを解除する
		mScreenUnlock.unlock();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		mScreenUnlock.release();
		// On the already-fired path mp was never created, so this call reaches the
		// NullPointerException catch in stopSound.
		stopSound();
		finish();
		ActivityFinalize.finalize(this);
	}
	
	public void mediaPlayerStop(View v){
		stopSound();
	}
	/**
	 * 音声を停止する
	 */
	private void stopSound(){
		try{
			// Calling isPlaying on a player that is already released throws IllegalStateException,
			// which is caught here. This lets the stop button, the timer and onDestroy each call
			// stopSound in any order.
			if(mp.isPlaying()){
				mp.stop();
			}
			mp.release();
		}catch(NullPointerException e){
			
		}catch(IllegalStateException f){
		
		}
	}
	/**
	 * 画像のリソースIDを作成する
	 * @param subStringVoiceResourceName 音声ファイルの名前
	 * @return 画像のリソースID
	 */
	private int createImageResId(final String subStringVoiceResourceName){
		String imageResourceName = FileName.createAlarmBackGroundName(subStringVoiceResourceName);
		// getIdentifier returns 0 when no drawable has this name, and setBackgroundResource(0)
		// then leaves the layout without a background.
		return getResources().getIdentifier(imageResourceName, "drawable", getPackageName());
	}	
	/**
	 * 音声ファイルの名前の先頭から指定字数分を削除する
	 * @param voiceResourceName 音声ファイルの名前
	 * @return 加工した音声ファイルの名前
	 */
	private String subStringVoiceResourceName(final String voiceResourceName){
		final int startIndex = VOICE_RESOURCE_NAME.length();
		// Throws StringIndexOutOfBoundsException if the name is shorter than the 6-character
		// prefix; the prefix itself is not checked, only its length is skipped.
		return voiceResourceName.substring(startIndex);
	}
}
