/*
 * Edits one existing alarm row, whose id comes from the AlarmData.INTENT_KEY_ID extra. onCreate
 * wires the pickers and the two character spinners, with the name spinner driving the voice
 * spinner and the image. characterDataSet then fills the controls from the stored row.
 * callAddAlarm, the register button handler, builds the chosen time and rejects it if another row
 * already uses that time, if inputTimeCheck flags it, or if the stop time is non-numeric or under
 * two seconds. Otherwise it overwrites the row, schedules it through MyAlarmManager, and shows a
 * dialog that closes the screen. MySound is created in each onResume and released in onPause.
 */
package alarm.blue_sky.co.jp;

import alarm.blue_sky.co.jp.ui.CharacterNameSpinner;
import alarm.blue_sky.co.jp.ui.CharacterVoiceSpinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MySound;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import fenlabex.blue_sky.co.jp.R;

/**
 * アラーム登録画面
 */
public class AlarmActivity extends Activity {
	/**
	 * Factor between the seconds typed in stopTimeEditText and the milliseconds stored; onPause
	 * also uses it as a one-second sleep.
	 */
	private static final int MILLISECOND = 1000;
	/**
	 * Smallest accepted stop time, in seconds.
	 */
	private static final int NUMBER_INPUT_MIN = 2;
	private MyAlarmManager myAlarmManager;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private CharacterNameSpinner characterNameSpinner;
	private CharacterVoiceSpinner characterVoiceSpinner;
	private ImageView characterImageView;
	private EditText stopTimeEditText;
	private AlarmDataDao alarmDataDao;
	private MySound mySound;
	private long alarmDataId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setContentView(R.layout.alarm);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; characterDataSet and createAlarmData both look
		// up the row by this id.
		alarmDataId = intent.getLongExtra(AlarmData.INTENT_KEY_ID, 0L);
		
		myAlarmManager = new MyAlarmManager(this);
		
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		characterNameSpinner = (CharacterNameSpinner) findViewById(R.id.characterNameSpinner);
		characterVoiceSpinner = (CharacterVoiceSpinner) findViewById(R.id.characterVoiceSpinner);
		characterNameSpinner.setCharacterVoiceSpinner(characterVoiceSpinner);
		characterImageView = (ImageView)findViewById(R.id.characterImageView);
		characterNameSpinner.setCharacterImageView(characterImageView);
		stopTimeEditText = (EditText)findViewById(R.id.stopTimeEditText);
		
		alarmDataDao = new AlarmDataDao(getApplicationContext());
		characterDataSet();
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
		//音声を登録
		mySound = new MySound(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		try {
			// back calls play and then finish, so this sleep runs between that play call and the
			// release below; it blocks the UI thread for one second.
			Thread.sleep(MILLISECOND);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mySound.release();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		ActivityFinalize.finalize(this);
	}
	
	/**
	 * アラームを登録する
	 * @param view　利用しない
	 */
	public void callAddAlarm(View view) {
		// DatePicker months are zero-based like Calendar's, so they pass straight into
		// calendar.set.
		final int year = datePicker.getYear();
		final int month = datePicker.getMonth();
		final int day = datePicker.getDayOfMonth();
		final int hourOfDay = timePicker.getCurrentHour();
		final int minute = timePicker.getCurrentMinute();
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// Seconds and milliseconds are zeroed, so two picks of the same minute give equal values
		// and alarmDatasCheck can compare stored times with ==.
		calendar.set(year, month, day, hourOfDay, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		final long setUpTime = calendar.getTimeInMillis();
		//同時刻が存在しないかチェックする	
		if (!alarmDatasCheck(setUpTime)) {
			createErrorDialog(R.string.alarmDataError);
		} else {
			//過去の時間かチェックする
			if (myAlarmManager.inputTimeCheck(setUpTime)) {
				createErrorDialog(R.string.alermTimeError);
			} else {
				int stopTime;
				try {
					// An empty or non-numeric field throws here and is reported with the same
					// input error as a too-small value.
					stopTime = Integer.parseInt( stopTimeEditText.getText().toString() );
				} catch (NumberFormatException e) {
					createErrorDialog(R.string.alermInputError);
					return;
				}
				if( editTextInputCheck(stopTime) ){
					createErrorDialog(R.string.alermInputError);
				}else{
					// For example, 30 seconds becomes 30000 ms, which AlarmActionActivity uses as
					// its stop delay. An entry above 2147483 seconds overflows int here.
					stopTime = stopTime * MILLISECOND;
					AlarmData alarmData = createAlarmData(setUpTime,stopTime,1);
					// The row is updated in the database first, so the manager schedules it by id
					// against the saved time.
					myAlarmManager.addAlarm(alarmData.getId());
					callDialog(R.string.set_alarm);
				}
			}
		}
	}
	
	private void characterDataSet(){
		AlarmData alarmData = alarmDataDao.selectById(alarmDataId);
		// A stored time of 0 means the row was never set, so the pickers keep their defaults and
		// the stop field stays empty.
		if(alarmData.getAlarmTime() != 0){
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			calendar.setTimeInMillis(alarmData.getAlarmTime());
			datePicker = (DatePicker) findViewById(R.id.datePicker);		
			int year = calendar.get(Calendar.YEAR);
			int monthOfYear = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			datePicker.updateDate(year, monthOfYear, dayOfMonth);
			
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			timePicker.setCurrentHour(hour);
			int minute = calendar.get(Calendar.MINUTE);
			timePicker.setCurrentMinute(minute);
			
			characterNameSpinner.setCharacterInit(alarmData.getCharacterId());
			
			//保存値はミリ秒のため秒に戻して表示する
			String stopTime = Integer.toString(alarmData.getStopTime() / MILLISECOND);
			stopTimeEditText.setText(stopTime);
		}
	}
	
	/**
	 * Scans every row and returns true only when no other row has exactly this time; the edited
	 * row is skipped, so saving it again at its own time passes.
	 */
	private boolean alarmDatasCheck(final long setUpTime) {
		List<AlarmData> aDList = alarmDataDao.selectAll();
		boolean result = true;
		for(AlarmData aD : aDList){
			//同時刻が存在するかチェックする  ただし、現在編集しているレコードは除外する
			if ( aD.getId() != alarmDataId && aD.getAlarmTime() == setUpTime) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * エラー時ダイアログを表示
	 * @param messageResId　メッセージリソースID
	 */
	private void createErrorDialog(int messageResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messageResId);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * アラームを作成し、リターンする
	 * @param setUpTime アラーム日時
	 * @param stopTime アラームADSクリアまでの時間
	 * @param characterId　キャラクターID
	 */
	private AlarmData createAlarmData(final long setUpTime,final int stopTime,final int characterId){
		// Overwrites every field of the existing row. IS_ALARM_TRUE arms it again so
		// AlarmActionActivity will ring.
		AlarmData alarmData = alarmDataDao.selectById(alarmDataId);
		alarmData.setAlarmTime( setUpTime );
		// AlarmActionActivity later strips the 6-character "voice_" prefix from this name and
		// plays it as a raw resource, so the selected name must be at least that long.
		alarmData.setAlarmSoundName( this.characterVoiceSpinner.getItemSelectedName());
		alarmData.setCharacterId( this.characterNameSpinner.getCharacterId());
		alarmData.setStopTime(stopTime);
		alarmData.setIsAlarm( AlarmDataDao.IS_ALARM_TRUE );
		alarmDataDao.update(alarmData);
		return alarmData;
	}
	
	/**
	 * 音声再生、戻る動作
	 * @param v 利用しない
	 */
	public void back(View v) {
		// finish runs right after play is called; onPause's one-second sleep follows before
		// MySound is released.
		mySound.play(R.raw.se_02);
		finish();
	}
	
	/**
	 * 入力値の問題がないかどうかチェックする。
	 * @param stopTime テキストの文字列
	 * @return true=エラー false=問題なし
	 */
	private boolean editTextInputCheck(final int stopTime){
		// Returns true for an error, so 1, 0 or a negative number is rejected and 2 passes.
		boolean result = false;
		//テキストの入力値が2秒未満の場合 true
		if(stopTime < NUMBER_INPUT_MIN){
			result = true;
		}
		return result;
	}
	
	
	private void callDialog(int message) {
		// Not cancelable, so the only way out is OK, which also finishes this screen after a
		// successful save.
		new AlertDialog.Builder(this).setMessage(message)
				
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								AlarmActivity.this.finish();
							}
						}).setCancelable(false).show();
	}
}
