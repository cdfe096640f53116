/*
 * Reads and updates the ad-removal purchase flag in its own SQLite database. On first creation,
 * the private helper makes the table and inserts one unpurchased row, which becomes id 1 as the
 * table's first autoincrement row. isBuyAdv reads that row through findById. Each method opens a
 * new helper and database and closes the database before returning, so no connection is kept
 * between calls.
 */
package zenmelio.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * adv_statusテーブルを操作する。広告非表示の状態は行ID 1 の1行だけで持つ。
 */
public class AdvStatusDao {

	private static final String TABLE_NAME = "adv_status";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_IS_BUY_ADV = "isBuyAdv";

	private Context context;

	public AdvStatusDao(Context context) {
		this.context = context;
	}

	/**
	 * adv_statusテーブルを持つデータベース。作成時に未購入の1行を入れる。
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "AdvStatusDataBase";
		private static final int DATABASE_VERSION = 1;

		DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_NAME + "(" + COLUMN_ID
					+ " integer primary key autoincrement, " + COLUMN_IS_BUY_ADV
					+ " integer not null)");
			ContentValues values = new ContentValues();
			values.put(COLUMN_IS_BUY_ADV, 0);
			// findById(1) and an update with id 1 depend on this seed row; without it, isBuyAdv
			// would be false and update would change zero rows.
			db.insert(TABLE_NAME, null, values);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private SQLiteDatabase getSQLiteDatabase() {
		return new DBHelper(context).getReadableDatabase();
	}

	/**
	 * @return 広告非表示を購入済みならtrue
	 */
	public boolean isBuyAdv() {
		AdvStatus advStatus = findById(1);
		// A missing row counts as not bought, and any flag other than 1, such as 0, also gives
		// false.
		return advStatus != null && advStatus.getIsBuyAdv() == 1;
	}

	/**
	 * @return 見つからない場合はnull
	 */
	public AdvStatus findById(int id) {
		SQLiteDatabase db = getSQLiteDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_IS_BUY_ADV },
				COLUMN_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		AdvStatus advStatus = null;
		if (cursor.moveToNext()) {
			advStatus = new AdvStatus();
			advStatus.setId(cursor.getInt(0));
			advStatus.setIsBuyAdv(cursor.getInt(1));
		}
		cursor.close();
		db.close();
		return advStatus;
	}

	/**
	 * @return 更新した行数
	 */
	public int update(AdvStatus advStatus) {
		SQLiteDatabase db = getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_BUY_ADV, advStatus.getIsBuyAdv());
		int row = db.update(TABLE_NAME, values, COLUMN_ID + " = ?",
				new String[] { String.valueOf(advStatus.getId()) });
		db.close();
		return row;
	}
}
