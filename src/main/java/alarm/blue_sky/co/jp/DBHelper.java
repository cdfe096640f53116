/*
 * Opens the alarm database and, on first creation, builds the alarm table and fills it with a
 * fixed number of blank alarm rows.
 */
package alarm.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper  extends SQLiteOpenHelper{
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "AlarmDataBase";
	private Context context;
	/**
	 * Number of blank rows that createAlarmData inserts when the database is first created.
	 */
	private static final int ALARM_MAX = 5;

	private static final String CREATE_ALARM_DATA_TABLE_SQL =
			"create table alarm(id integer primary key autoincrement, "
			+ "alart_time integer not null, "
			+ "stopTime integer not null, "
			+ "alarmSoundName text not null,"
			+ "characterId integer not null ,"
			+ "isAlart integer not null)";


	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// テーブルを作成
			db.execSQL(CREATE_ALARM_DATA_TABLE_SQL);
			// トランザクションを設定
			db.setTransactionSuccessful();
			//データを作成
			createAlarmData(db);
		} finally {
			// トランザクションを終了
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void createAlarmData(SQLiteDatabase db){
		//追加するデータ
		ContentValues values = new ContentValues();
		// One ContentValues is reused: each put overwrites the same key, so every insert writes
		// the same zero values and an empty sound name, and autoincrement gives a fresh table the
		// ids 1 to 5.
		for(int i =0; i <ALARM_MAX;i++){
			values.put("alart_time", 0);
			values.put("stopTime", 0);
			values.put("alarmSoundName", "");
			values.put("characterId", 0);
			values.put("isAlart", 0);
			db.insert("alarm",null,values);
		}
	}
}
