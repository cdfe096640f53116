package alarm.blue_sky.co.jp;

/**
 * アラームデータクラス
 */
public final class AlarmData {
	/**
	 * Intent extra key for the row id passed to AlarmActivity.
	 */
	public static final String INTENT_KEY_ID = "AlarmData_ID";
	//ユニークキーID
	private long id;
	//アラーム時間
	private long alartTime;
	//ADSを消すまでの時間
	private int stopTime;
	//アラームキャラクターのID
	private int characterId;
	//アラームボイスの名前
	private String alarmSoundName;
	//アラーム実行済みかどうかを判定 1=未実行  0=実行済み
	private int isAlart;
	
	public long getId() {
		return id;
	}
	public void setId(final long id) {
		this.id = id;
	}
	/**
	 * Epoch milliseconds. A value of 0 means the alarm has never been set.
	 */
	public long getAlartTime() {
		return alartTime;
	}
	public void setAlartTime(final long alartTime) {
		this.alartTime = alartTime;
	}
	public int getStopTime() {
		return stopTime;
	}
	/**
	 * Milliseconds. The screen takes seconds and multiplies by 1000.
	 */
	public void setStopTime(final int snoozeTime) {
		this.stopTime = snoozeTime;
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
	public int getIsAlart() {
		return isAlart;
	}
	public void setIsAlart(final int isAlart ) {
		this.isAlart = isAlart;
	}
}
