/*
 * Handles two broadcasts: after boot it reschedules every stored alarm whose time is still ahead,
 * and when a scheduled alarm fires it opens AlarmActionActivity for that row unless the row is
 * switched off.
 */
package alarm.blue_sky.co.jp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ReceiverBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean isInputError = true;
		// 起動時用
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// システム起動の処理を行う
			AlarmDataDao alarmDataDao = new AlarmDataDao(context);
			List<AlarmData> alarmDataList = alarmDataDao.selectAll();

			for (AlarmData alarmData : alarmDataList) {
				if(alarmData != null){
					MyAlarmManager myAlarmManager = new MyAlarmManager(context);
					// inputTimeCheck returns true for a time before now, so a stored time of 0
					// counts as past and is not scheduled again.
					isInputError = myAlarmManager.inputTimeCheck(alarmData.getAlarmTime());
					// 未来の日時のアラームだけ再セットする
					if (!isInputError) {
						myAlarmManager.addAlarm(alarmData.getId());
					}
				}
			}
		// アラーム発火時用
		} else if (action.equals(MyAlarmManager.INTENT_ACTION)) {
			callAlarmActionActivity(context, intent);

		}
	}

	/**
	 * アラーム処理画面を呼びだす
	 * 
	 * @param context
	 * @param intent
	 */
	private void callAlarmActionActivity(Context context, Intent intent) {
		// The row id travels under the key "rawId"; a missing extra gives 0.
		long rowId = intent.getLongExtra("rawId", 0);
		AlarmDataDao alarmDataDao = new AlarmDataDao(context);
		AlarmData mAlarmData = alarmDataDao.selectById(rowId);

		// Any value other than IS_ALARM_FALSE counts as on.
		if (mAlarmData.getIsAlarm() != AlarmDataDao.IS_ALARM_FALSE) {
			Intent i = new Intent(context, AlarmActionActivity.class);
			i.putExtra("rawId", rowId);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			context.startActivity(i);
		}
	}
}
