/*
 * Creates the SnsStatusDataBase database with one sns_status table: an autoincrement id plus
 * required login id and password text columns. The table is created only when the database is
 * first made, and onUpgrade does nothing, so raising DATABASE_VERSION alone changes no existing
 * table.
 */
package login.co.jp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ログイン情報のデータベースを作成する。
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "SnsStatusDataBase";

	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_SNS_STATUS_TABLE_SQL = "create table sns_status(id integer primary key autoincrement, "
			+ "loginid text not null, "
			+ "password text not null)";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SNS_STATUS_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
