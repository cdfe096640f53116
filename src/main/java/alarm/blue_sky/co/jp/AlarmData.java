/*
 * Holds one alarm row. AlarmDataDao fills it by column position and writes it back by column name.
 * alarmTime holds epoch milliseconds from Calendar, and stopTime holds the ringing duration in
 * milliseconds; AlarmActivity converts that duration from the seconds the user typed.
 */
package alarm.blue_sky.co.jp;

/**
 * アラームデータクラス
 */
public final class AlarmData {
	/**
	 * Extra key under which AlarmActivity reads the id of the row to edit.
	 */
	public static final String INTENT_KEY_ID = "AlarmData_ID";
	//ユニークキーID
	private long id;
	//アラーム時間
	private long alarmTime;
	//ADSを消すまでの時間
	private int stopTime;
	//アラームキャラクターのID
	private int characterId;
	//アラームボイスの名前
	private String alarmSoundName;
	//アラーム実行済みかどうかを判定 1=未実行  0=実行済み
	private int isAlarm;
	
	public long getId() {
		return id;
	}
	public void setId(final long id) {
		this.id = id;
	}
	public long getAlarmTime() {
		return alarmTime;
	}
	public void setAlarmTime(final long alarmTime) {
		this.alarmTime = alarmTime;
	}
	public int getStopTime() {
		return stopTime;
	}
	public void setStopTime(final int stopTime) {
		this.stopTime = stopTime;
	}
	public int getCharacterId() {
		return characterId;
	}
	public void setCharacterId(final int characterId) {
		this.characterId = characterId;
	}
	public String getAlarmSoundName() {
		return alarmSoundName;
	}
	public void setAlarmSoundName(final String alarmSoundName) {
		this.alarmSoundName = alarmSoundName;
	}
	public int getIsAlarm() {
		return isAlarm;
	}
	public void setIsAlarm(final int isAlarm ) {
		this.isAlarm = isAlarm;
	}
}
