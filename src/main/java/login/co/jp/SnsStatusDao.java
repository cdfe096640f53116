/*
 * Reads and writes the login ID and password in the sns_status table through DBHelper. Each public
 * method opens its own database and closes it before returning, so no connection is kept between
 * calls. Callers in this package only use row id 1.
 */
package login.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SnsStatusDao {

	private Context context;

	// テーブル名
	private static final String TABLE_NAME = "sns_status";

	// カラム
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_LOGINID = "loginid";
	private static final String COLUMN_PASSWORD = "password";

	// SELECT文で使うカラム名
	private static final String[] COLUMNS = { COLUMN_ID, COLUMN_LOGINID,
			COLUMN_PASSWORD };

	public SnsStatusDao(Context context) {
		this.context = context;
	}

	/**
	 * SQLiteのデータを操作するためのインスタンスを取得する
	 *
	 * @return SQLiteDatabase
	 */
	private SQLiteDatabase getSQLiteDatabase() {
		DBHelper databaseHelper = new DBHelper(context);
		// Android normally returns a writable database here, which insert, update and delete rely
		// on.
		return databaseHelper.getReadableDatabase();
	}

	/**
	 * SnsStatusを作成する
	 *
	 * @param snsstatus
	 * @return 追加した行ID 失敗の場合は-1
	 */
	public long insert(SnsStatus snsstatus) {

		SQLiteDatabase db = getSQLiteDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_LOGINID, snsstatus.getLoginId());
		values.put(COLUMN_PASSWORD, snsstatus.getPassword());
		// The id column is not put, so the new row's id comes from the table definition; -1 is
		// returned on failure.
		long queryResult = db.insert(TABLE_NAME, null, values);

		// 閉じる
		db.close();

		return queryResult;
	}

	/**
	 * SnsStatusを更新する
	 *
	 * @param snsstatus
	 * @return 更新した行数
	 */
	public int update(SnsStatus snsstatus) {

		SQLiteDatabase db = getSQLiteDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_LOGINID, snsstatus.getLoginId());
		values.put(COLUMN_PASSWORD, snsstatus.getPassword());
		// The integer id is concatenated into the WHERE clause, so no selection arguments are
		// needed. It returns 0 when no row has that id.
		String whereClause = COLUMN_ID + " = " + snsstatus.getId();

		int queryResult = db.update(TABLE_NAME, values, whereClause, null);

		// 閉じる
		db.close();

		return queryResult;
	}

	/**
	 * 指定したIDに一致する1件のSnsStatus情報を取得する
	 *
	 * @param id
	 * @return SnsStatus 見つからない場合はnull
	 */
	public SnsStatus selectById(int id) {

		SQLiteDatabase db = getSQLiteDatabase();

		String selection = COLUMN_ID + " = " + id;
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, null, null,
				null, null);

		SnsStatus snsstatus = null;
		// Only the first matching row is read. Columns come in COLUMNS order: 0 is id, 1 is
		// loginid, 2 is password.
		if (cursor.moveToNext()) {
			// Fills the object returned by SnsStatus.getInstance() instead of creating a new one.
			snsstatus = SnsStatus.getInstance();
			snsstatus.setId(cursor.getInt(0));
			snsstatus.setLoginId(cursor.getString(1));
			snsstatus.setPassword(cursor.getString(2));
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}

		return snsstatus;
	}

	/**
	 * 指定したIDに一致するSnsStatus情報を削除する
	 *
	 * @param id
	 * @return 削除した行数
	 */
	public int delete(int id) {

		SQLiteDatabase db = getSQLiteDatabase();

		// Returns the number of rows deleted, which is 0 when the id isn't present.
		int queryResult = db.delete(TABLE_NAME, COLUMN_ID + " = " + id, null);

		db.close();

		return queryResult;
	}
}
