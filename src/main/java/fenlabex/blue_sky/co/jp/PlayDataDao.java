/*
 * Maps rows of the playdata table (id, play flag, isVoice flag) to and from PlayData objects. The
 * constructor chosen sets the mode. Given a Context, updateClearTime, updateIsVoice and selectById
 * each open the database through a new DBHelper and close it before returning. Given an open
 * SQLiteDatabase, insert and updateOpen run on that database and leave it open for the caller.
 * Each constructor fills only its own field, so callers must use the constructor that matches the
 * methods they call.
 */
package fenlabex.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PlayDataDao {
	
	public static final String TABLE_NAME = "playdata";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PLAY = "play";
	public static final String COLUMN_IS_VOICE = "isVoice";
	public static final String[] COLUMNS = { COLUMN_ID, COLUMN_PLAY, COLUMN_IS_VOICE };

	private SQLiteDatabase db;
	/**
	 * Replaced on every getSQLiteDatabase call, so the calling method can close the helper that
	 * opened its database.
	 */
	private DBHelper databaseHelper;

	private Context context;

	public PlayDataDao(Context context) {
		this.context = context;
	}

	public PlayDataDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * The caller owns both results: it must close the returned database and then databaseHelper,
	 * as each caller below does.
	 */
	private SQLiteDatabase getSQLiteDatabase() {
		databaseHelper = new DBHelper(context);
		return databaseHelper.getReadableDatabase();
	}

	/**
	 * Inserts a row using the database passed to the constructor.
	 */
	public long insert(PlayData pd) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_PLAY, pd.getPlay());
		values.put(COLUMN_IS_VOICE, pd.getIsVoice());

		return db.insert(TABLE_NAME, null, values);
	}

	public int updateClearTime(PlayData pd) {
		SQLiteDatabase db = getSQLiteDatabase();
		ContentValues values = new ContentValues();

		// The numeric id is joined straight into the clause, so no selection arguments are passed;
		// id 4 gives "id = 4".
		String whereClause = COLUMN_ID + " = " + pd.getId();

		int row = db.update(TABLE_NAME, values, whereClause, null);

		db.close();
		databaseHelper.close();
		return row;
	}

	/**
	 * Updates the play flag using the database passed to the constructor.
	 */
	public int updateOpen(PlayData pd) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PLAY, pd.getPlay());

		String whereClause = COLUMN_ID + " = " + pd.getId();

		// Returns the number of rows changed, 0 when no row has that id.
		return db.update(TABLE_NAME, values, whereClause, null);
	}

	public int updateIsVoice(PlayData pd) {
		SQLiteDatabase db = getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_VOICE, pd.getIsVoice());

		String whereClause = COLUMN_ID + " = " + pd.getId();

		int row = db.update(TABLE_NAME, values, whereClause, null);

		db.close();
		databaseHelper.close();
		return row;
	}

	/**
	 * @return the row with the given id, or null if there is none
	 */
	public PlayData selectById(int id) {
		SQLiteDatabase db = getSQLiteDatabase();
		PlayData pd;

		String Selection = COLUMN_ID + " = " + id;

		// The column order of COLUMNS fixes the indexes 0, 1 and 2 read below.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, Selection, null, null, null, null);

		// A fresh cursor sits before the first row, so moveToNext reads the first match; any
		// further row with the same id is ignored.
		if (cursor.moveToNext()) {
			pd = new PlayData();
			pd.setId(cursor.getInt(0));
			pd.setPlay(cursor.getInt(1));
			pd.setIsVoice(cursor.getInt(2));
			cursor.close();
			db.close();
			databaseHelper.close();
			return pd;
		} else {
			cursor.close();
			db.close();
			databaseHelper.close();
			return null;
		}

	}
}
