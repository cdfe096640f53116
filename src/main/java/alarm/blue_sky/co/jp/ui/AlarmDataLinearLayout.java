/*
 * Builds one list row for a single alarm record: a checkbox showing whether the alarm is on and a
 * text showing its time. Tapping the row or the text opens AlarmActivity for the record's id, and
 * tapping the checkbox writes the new on or off value straight to the database. The row keeps its
 * own copy of the record, which reStart refreshes and drawAlarmStatus then puts on screen.
 */
package alarm.blue_sky.co.jp.ui;

import alarm.blue_sky.co.jp.AlarmActivity;
import alarm.blue_sky.co.jp.AlarmData;
import alarm.blue_sky.co.jp.AlarmDataDao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import fenlabex.blue_sky.co.jp.R;

public class AlarmDataLinearLayout extends LinearLayout {
	private static final String DATE_DEFAULT_TIME = "0000/00/00 00:00";
	/**
	 * 表示しているレイアウトが持つAlarmData
	 */
	private AlarmData mAlarmData;
	private Activity mActivity;
	private CheckBox alarmCheckBox;
	private TextView alarmTextView;

	public AlarmDataLinearLayout(Activity activity, AlarmData alarmData) {
		// The view itself is built on the application context, while the activity is kept for
		// inflating the row layout and for starting AlarmActivity.
		super(activity.getApplicationContext());
		mActivity = activity;
		mAlarmData = alarmData;
		init();
	}

	public void drawAlarmStatus() {
		// 時間表記を変更
		String date = dateFormat();

		alarmTextView.setText(date);

		// オンオフ状態を表示
		boolean isAlarm = isAlarmTrue();
		alarmCheckBox.setChecked(isAlarm);
	}

	public void reStart() {
		AlarmDataDao alarmDataDao = new AlarmDataDao(
				mActivity.getApplicationContext());
		mAlarmData = alarmDataDao.selectById(mAlarmData.getId());
	}

	/**
	 * リストに表示するレイアウトを生成する.
	 */
	private void init() {
		// 自身のレイアウトを設定
		setOrientation(LinearLayout.HORIZONTAL);

		// レイアウトを設定しているレイアウトからそれぞれを取り出す
		LinearLayout alarmDataLayout = (LinearLayout) mActivity
				.getLayoutInflater().inflate(R.layout.alarm_data, null);

		// CheckBoxのイベントを追加
		alarmCheckBox = (CheckBox) alarmDataLayout
				.findViewById(R.id.alarmCheckBox);
		// Instance field initializers run before this constructor body, so both listener fields
		// are already set when init attaches them.
		alarmCheckBox.setOnClickListener(checkBoxOnClickListener);

		// LinearLayoutを使って指定ページに飛ばすようにする
		alarmTextView = (TextView) alarmDataLayout
				.findViewById(R.id.alarmTextView);
		alarmTextView.setOnClickListener(linearLayoutOnClickListener);
		setOnClickListener(linearLayoutOnClickListener);

		addView(alarmDataLayout);
	}

	/**
	 * 外部からのクリックイベントの指定
	 */
	private View.OnClickListener linearLayoutOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mActivity.getApplicationContext(),
					AlarmActivity.class);
			intent.putExtra(AlarmData.INTENT_KEY_ID, mAlarmData.getId());
			mActivity.startActivity(intent);
		}
	};

	/**
	 * チェックボックスの動きを設定
	 */
	private View.OnClickListener checkBoxOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			if (alarmCheckBox.isChecked()) {
				// チェックされた
				mAlarmData.setIsAlarm(AlarmDataDao.IS_ALARM_TRUE);

			} else {
				// チェック外された
				mAlarmData.setIsAlarm(AlarmDataDao.IS_ALARM_FALSE);
			}
			AlarmDataDao alarmDataDao = new AlarmDataDao(
					mActivity.getApplicationContext());
			// The in-memory record is changed first, so a later drawAlarmStatus shows the same
			// state that was written here.
			alarmDataDao.update(mAlarmData);
		}
	};

	/**
	 * 時間表記を変更
	 * 
	 * @return
	 */
	private String dateFormat() {
		// 時間表記を変更
		String format = "";
		long alarmTime = mAlarmData.getAlarmTime();
		// A time of 0 marks an unset alarm and shows the placeholder; otherwise the 12-hour
		// pattern applies, so 14:05 prints as 02:05 followed by the locale's PM marker.
		if (alarmTime == 0) {
			format = DATE_DEFAULT_TIME;
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(alarmTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
			format = sdf.format(cal.getTime());
		}
		return format;
	}

	/**
	 * アラームオンオフ状態を表示
	 * 
	 * @return
	 */
	private boolean isAlarmTrue() {
		boolean isAlarm = false;
		// Only IS_ALARM_TRUE checks the box; every other stored value shows as off.
		if (mAlarmData.getIsAlarm() == AlarmDataDao.IS_ALARM_TRUE) {
			isAlarm = true;
		}
		return isAlarm;
	}
}
