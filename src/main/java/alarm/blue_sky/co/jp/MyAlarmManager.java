package alarm.blue_sky.co.jp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Locale;

public class MyAlarmManager {
	private AlarmManager am;
	private PendingIntent mAlarmSender; // タイマ起動API
	private Context mContext;
	public static final String INTENT_ACTION = "addAlarm";

	public MyAlarmManager(Context c) {
		mContext = c;
		am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
	}

	public void addAlarm(long rowId) {
		Intent intent = new Intent(mContext.getApplicationContext(),
				ReceiverBroadcastReceiver.class);
		intent.removeExtra("rawId");
		intent.putExtra("rawId", rowId);
		intent.setAction(INTENT_ACTION);
		// The type makes each rowId's intent distinct for PendingIntent matching. With request
		// code 0, every alarm still gets its own PendingIntent, and scheduling the same rowId
		// again replaces its earlier one.
		intent.setType(Long.toString(rowId));
		mAlarmSender = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmDataDao alarmDataDao = new AlarmDataDao(mContext);
		AlarmData alarmData = alarmDataDao.selectById(rowId);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, alarmData.getAlarmTime(), mAlarmSender);
	}

	/**
	 * 日時の入力チェック.
	 * 
	 * @param setUpTime
	 *            入力された日時
	 * @return true:入力エラー
	 */
	boolean inputTimeCheck(long setUpTime) {
		long nowTime;
		boolean isInputError = false;

		Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
		nowCalendar.setTimeInMillis(System.currentTimeMillis());

		nowTime = nowCalendar.getTimeInMillis();

		// Only a strictly past time is an error; exactly now passes. Example: now minus 1 ms
		// returns true.
		if (setUpTime - nowTime < 0)
			isInputError = true;

		return isInputError;
	}
}
