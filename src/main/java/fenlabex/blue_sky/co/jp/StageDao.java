/*
 * Stores times for each character and mode in the SQLite table stage. saveData keeps one row per
 * characterId and modeId: it inserts when no row exists and replaces the time only with a smaller
 * one. countCleared counts a character's rows that have a positive time. Each call opens a fresh
 * DBHelper through getSQLiteDatabase and closes the database and helper before returning.
 */
package fenlabex.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StageDao {

	public static final String 	TABLE_NAME = "stage";//TABLE名
	public static final String 	COLUMN_ID = "id";
	public static final String 	COLUMN_CHARACTER_ID = "characterId";
	public static final String 	COLUMN_MODE_ID = "modeId";
	public static final String 	COLUMN_TIME = "time";
	//カラム名の配列
	public static final String[] COLUMNS = {COLUMN_ID, COLUMN_CHARACTER_ID, COLUMN_TIME};
	
	private static final int INSERT = 0;
	private static final int UPDATE = 1;
	
	/**
	 * Replaced on every getSQLiteDatabase call, so it refers to the helper opened most recently.
	 */
	private DBHelper databaseHelper;
	private Context context;
	
	public StageDao(Context context){
		this.context = context;
	}
	
	/**
	 * データベースを開きます。
	 */
	private SQLiteDatabase getSQLiteDatabase(){
		// A new helper is created on each call instead of reusing one.
		databaseHelper = new DBHelper(this.context);
		return databaseHelper.getReadableDatabase();
	}
	
	/**
	 * DBに保存します。
	 * @param s
	 */
	private long insert(Stage s){
		SQLiteDatabase db = this.getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_MODE_ID, s.getModeId());
		values.put(COLUMN_CHARACTER_ID, s.getCharacterId());
		values.put(COLUMN_TIME, s.getTime());
		long insert = db.insert(TABLE_NAME, null, values);
        db.close();
        databaseHelper.close();
		return insert;
	}
	
	/**
	 * DBに更新します。
	 * @param s
	 */
	private int update(Stage s){
		SQLiteDatabase db = this.getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_TIME, s.getTime());
		
		String where = sqlWhere(s.getCharacterId(),s.getModeId());
		int update = db.update(TABLE_NAME, values, where , null);
        db.close();
        databaseHelper.close();
		return update;
	}
	
	public boolean saveData(Stage s){
		boolean saveResult = false;
		SQLiteDatabase db = this.getSQLiteDatabase();
		// insert and update replace databaseHelper with their own, so this one is kept to close.
		DBHelper saveHelper = databaseHelper;
		try {
			Cursor cursor =db.rawQuery(sql(s.getCharacterId(),s.getModeId()), null);
			// The row count picks the path: 0 inserts, 1 compares times, and any other count saves
			// nothing and returns false.
			switch (cursor.getCount()) {
			case INSERT:
				insert(s);
				saveResult = true;
				break;
			case UPDATE:
				cursor.moveToNext();
				// Column 3 of the select * row is read as the stored time.
				long lastTime = cursor.getLong(3);
				// Only a smaller time replaces the record; for example, stored 5200 and new 4800
				// updates it, while new 6000 returns false.
				if(s.getTime()< lastTime){
					update(s);
					saveResult = true;
				}
				break;
			}
			//カーソルクローズ
			cursor.close();
		} catch (Exception e) {
			// Errors are printed, and the result stays false unless an insert or update already
			// ran.
			e.printStackTrace();
		}
		//DBクローズ
		db.close();
		saveHelper.close();
		return saveResult;
	}
	
	public int countCleared(final int characterId) {
		int count = 0;
		SQLiteDatabase db = this.getSQLiteDatabase();
		try {
			Cursor cursor =db.rawQuery(sqlCleared(characterId), null);
			
			// Returns 0 when the query throws, because count keeps its initial value.
			count = cursor.getCount();
			
			//カーソルクローズ
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    //DBクローズ
		db.close();
		databaseHelper.close();
		return count;
	}
	
  //sql文生成
  private String sql(int characterId,long mode){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append(COLUMN_CHARACTER_ID);
		sql.append(" = ");
		sql.append(characterId);
		sql.append(" and ");
		sql.append(COLUMN_MODE_ID);
		sql.append(" = ");
		sql.append(mode);
		sql.append(";");
		
		return sql.toString();
  }
	
  /**
   * Uses the same condition as sql without the select part, and update passes it as its where
   * clause.
   */
  private String sqlWhere(int characterId,long mode){
		StringBuffer sql = new StringBuffer();
		sql.append(COLUMN_CHARACTER_ID);
		sql.append(" = ");
		sql.append(characterId);
		sql.append(" and ");
		sql.append(COLUMN_MODE_ID);
		sql.append(" = ");
		sql.append(mode);
		sql.append(";");
		
		return sql.toString();
  }
  
  //sql文生成
  private String sqlCleared(int characterId){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append(COLUMN_CHARACTER_ID);
		sql.append(" = ");
		sql.append(characterId);
		sql.append(" and ");
		sql.append(COLUMN_TIME);
		sql.append(" > ");
		sql.append(0);
		sql.append(";");
		
		return sql.toString();
  }
	
}
