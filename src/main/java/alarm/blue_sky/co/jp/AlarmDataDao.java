/*
 * Reads and writes rows of the alarm table. Each call opens a new DBHelper database and closes it
 * before returning. insert and update map AlarmData fields to columns by name, while selectById
 * and selectAll read by position, so the table must keep the order id, time, stop time, sound
 * name, character id, flag. AlarmActivity sets rows to IS_ALARM_TRUE when saving, and
 * AlarmActionActivity sets them to IS_ALARM_FALSE once they ring.
 */
package alarm.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class AlarmDataDao {
	//テーブル名
	public static final String TABLE_NAME = "alarm";
	//ID
	public static final String COLUMN_ID = "id";
	//アラームをセットする時間
	public static final String COLUMN_ALARM_TIME = "alart_time";
	//アラームのADSをクリアするまでの時間
	public static final String COLUMN_CLEAR_STOP_TIME = "stopTime";
	//アラームのボイス名
	public static final String COLUMN_ALARM_SOUND_NAME = "alarmSoundName";
	//アラームに登録するキャラクターID
	public static final String COLUMN_CHARACTER_ID = "characterId";
	//アラーム登録済みかどうかを判定する
	public static final String COLUMN_IS_ALARM = "isAlart";
	
	//テーブルのカラム一覧
	public static final String[] COLUMNS = {COLUMN_ID,COLUMN_ALARM_TIME,COLUMN_CLEAR_STOP_TIME,COLUMN_ALARM_SOUND_NAME,COLUMN_CHARACTER_ID};
	
	/**
	 * Flag values stored in COLUMN_IS_ALARM: 1 means armed and not yet rung, 0 means already rung.
	 */
	public static final int IS_ALARM_FALSE = 0;
	public static final int IS_ALARM_TRUE = 1;
	
	private Context context;

	public AlarmDataDao(Context context) {
		this.context = context;
	}

	/**
	 * SQLiteDatabaseを取得する
	 * 
	 * @return SQLiteデータベース
	 */
	private SQLiteDatabase getSQLiteDatabase() {
		DBHelper databaseHelper = new DBHelper(context);
		// Every public method opens a database through here and closes it itself, so no connection
		// is kept between calls.
		return databaseHelper.getReadableDatabase();
	}

	/**
	 * アラームを登録する
	 * @param aData アラームデータ
	 * @return レコードに挿入した行のID
	 */
	public long insert(AlarmData aData) {
		SQLiteDatabase db = getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_ALARM_TIME,aData.getAlarmTime());
		values.put(COLUMN_CLEAR_STOP_TIME, aData.getStopTime());
		values.put(COLUMN_ALARM_SOUND_NAME, aData.getAlarmSoundName());
		values.put(COLUMN_CHARACTER_ID, aData.getCharacterId());
		values.put(COLUMN_IS_ALARM, aData.getIsAlarm());
		// The id column is not put, so the stored id is left to the table; SQLiteDatabase.insert
		// returns -1 on error.
		long recordId = db.insert(TABLE_NAME, null, values);
		db.close();
		return recordId;  
	}
	
	/**
	 * アラームデータを更新する
	 * @param aData アラームデータクラス
	 * @return クエリによって変更された行数
	 */
	public int update(AlarmData aData){
		SQLiteDatabase db = getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, aData.getId());
		values.put(COLUMN_ALARM_TIME,aData.getAlarmTime());
		values.put(COLUMN_CLEAR_STOP_TIME, aData.getStopTime());
		values.put(COLUMN_ALARM_SOUND_NAME, aData.getAlarmSoundName());
		values.put(COLUMN_CHARACTER_ID, aData.getCharacterId());
		values.put(COLUMN_IS_ALARM, aData.getIsAlarm());
		// The id is a long concatenated into the clause, so no quoting is involved; the return
		// value is 0 when no row has that id.
		String whereClause = COLUMN_ID + " = " + aData.getId();
		final int queryResult = db.update(TABLE_NAME, values, whereClause, null);
		db.close();
		return queryResult;
	}
	
	/**
	 * アラームデータを取得する
	 * @param id アラームデータのPKID
	 * @return 該当レコード　無い場合 null
	 */
	public AlarmData selectById(long id){
		AlarmData alarmData = null;
	    SQLiteDatabase db = getSQLiteDatabase();
	    String sqlstr = "select * from " + TABLE_NAME + " where id = " + id;
	    Cursor cursor = db.rawQuery(sqlstr, null);
	    // Only the first matching row is read; when none exists, for example for the default id 0,
	    // null is returned.
	    if(cursor.moveToNext()){
	    	alarmData = new AlarmData();
	    	alarmData.setId(cursor.getLong(0));
	    	alarmData.setAlarmTime(cursor.getLong(1));
	    	alarmData.setStopTime(cursor.getInt(2));
	    	alarmData.setAlarmSoundName(cursor.getString(3));
	    	alarmData.setCharacterId(cursor.getInt(4));
	    	alarmData.setIsAlarm(cursor.getInt(5));
	    	cursor.close();
			db.close();	 
	    }else{
	    	cursor.close();
			db.close();	    	
	    }
	    return alarmData;
	}
	
	/**
	 * DBに登録されているアラームを全て取得する
	 * @return 取得したアラームデータリスト
	 */
	public List<AlarmData> selectAll(){
		SQLiteDatabase db = getSQLiteDatabase();
	    String sqlstr = "select * from " + TABLE_NAME ;
	    Cursor cursor = db.rawQuery(sqlstr, null);
	    List<AlarmData> alarmDataList = new ArrayList<AlarmData>();
	    // An empty table gives an empty list, never null.
	    while(cursor.moveToNext()){
	    	AlarmData alarmData = new AlarmData();
	    	alarmData.setId(cursor.getLong(0));
	    	alarmData.setAlarmTime(cursor.getLong(1));
	    	alarmData.setStopTime(cursor.getInt(2));
	    	alarmData.setAlarmSoundName(cursor.getString(3));
	    	alarmData.setCharacterId(cursor.getInt(4));
	    	alarmData.setIsAlarm(cursor.getInt(5));
	    	alarmDataList.add(alarmData);
	    }
	    cursor.close();
		db.close();
		return alarmDataList;
	}
}
