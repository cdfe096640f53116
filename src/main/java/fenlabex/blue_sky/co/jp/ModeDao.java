/*
 * Maps mode_table rows to and from Mode objects. The constructor chosen decides which method has a
 * database. The Context constructor serves selectByCharacterId, which opens a DBHelper database
 * per call and closes it afterwards. The SQLiteDatabase constructor serves insert, which writes
 * through the database it was given. selectByCharacterId left-joins stage rows on the mode id and
 * returns them in ascending mode id order.
 */
package fenlabex.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * モードテーブルのデータを操作するクラス
 *
 */
public class ModeDao {
	
	/** テーブル名 */
	public static final String TABLE_NAME = "mode_table";
	
	/**
	 * カラムの定数値（ユニークＩＤ）
	 */
	public static final String COLUMN_ID = "id";

	/** キャラクターＩＤ */
	public static final String COLUMN_CHARACTER_ID = "characterId";

	/** クリア時間 */
	public static final String COLUMN_CLEAR_TIME = "clearTime";

	/** 色 */
	public static final String COLUMN_COLOR = "color";

	/** パネルの種類 */
	public static final String COLUMN_PANEL = "panel";

	/** プレイモード */
	public static final String COLUMN_PLAY_MODE = "playMode";

	/** 判定のサイズ */
	public static final String COLUMN_JUDGE = "judge";
	
	/** 種別 */
	public static final String COLUMN_TYPE = "type";

	/** カラムの配列 */
	public static final String[] COLUMNS = { COLUMN_ID,
			COLUMN_CHARACTER_ID, COLUMN_CLEAR_TIME,
			COLUMN_COLOR, COLUMN_PANEL, COLUMN_PLAY_MODE, COLUMN_JUDGE
			};

		
	/** コンテキスト */
	private Context context;

	/** データベースヘルパー */
	private DBHelper databaseHelper;

	/**
	 * Set only by the SQLiteDatabase constructor and used only by insert.
	 */
	private SQLiteDatabase db;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public ModeDao(Context context) {
		this.context = context;
	}

	public ModeDao(SQLiteDatabase db) {
		this.db = db;
	}

	private SQLiteDatabase getSQLiteDatabase() {
		databaseHelper = new DBHelper(context);
		return databaseHelper.getReadableDatabase();
	}

	public long insert(Mode mode) {
		ContentValues values;
		values = new ContentValues();
		values.put(COLUMN_CHARACTER_ID, mode.getCharacterId());
		values.put(COLUMN_CLEAR_TIME , mode.getClearTime());
		values.put(COLUMN_COLOR , mode.getColor());
		values.put(COLUMN_PANEL , mode.getPanel());
		values.put(COLUMN_PLAY_MODE , mode.getPlayMode());
		values.put(COLUMN_JUDGE , mode.getJudge());
		// type is written, although COLUMNS does not list it.
		values.put(COLUMN_TYPE, mode.getType());
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Each call builds a new DBHelper and stores it in databaseHelper, then closes both the
	 * database and the helper before returning.
	 */
	public ArrayList<Mode> selectByCharacterId(int characterId) {
		SQLiteDatabase db = getSQLiteDatabase();
		ArrayList<Mode> modeList = new ArrayList<Mode>();
		try {
			Cursor cursor = db.rawQuery(sql(characterId), null);
			while (cursor.moveToNext()) {
				Mode mode = new Mode();
				mode.setId(cursor.getInt(0));
				mode.setCharacterId(cursor.getInt(1));
				mode.setClearTime(cursor.getLong(2));
				mode.setColor(cursor.getString(3));
				mode.setPanel(cursor.getInt(4));
				mode.setPlayMode(cursor.getString(5));
				mode.setJudge(cursor.getInt(6));
				mode.setType(cursor.getInt(7));
				// Positions 8 to 11 are read as the stage columns that select * returns after the
				// eight mode_table columns. The column order of both tables must match these
				// indexes.
				mode.setStageId(cursor.getInt(8));
				mode.setModeId(cursor.getInt(9));
				mode.setStageCharacterId(cursor.getInt(10));
				mode.setTime(cursor.getLong(11));
				modeList.add(mode);
			}
			cursor.close();
			db.close();
			databaseHelper.close();
		} catch (Exception e) {
			db.close();
			databaseHelper.close();
		}
		return modeList;
	}
	
	/**
	 * キャラクターIDのモードをステージと結合して取得するSQLを作る
	 * @param characterId
	 * @return
	 */
	private String sql(int characterId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select");
		sql.append(" * ");
		sql.append("from ");
		sql.append(TABLE_NAME);
		// The left join keeps modes that have no stage, and a mode with several stage rows appears
		// once per stage row.
		sql.append(" left join ");
		sql.append("stage");
		sql.append(" on ");
		sql.append(TABLE_NAME);
		sql.append(".");
		sql.append(COLUMN_ID);
		sql.append(" = ");
		sql.append("stage");
		sql.append(".");
		sql.append("modeId");
		sql.append(" where ");
		sql.append(TABLE_NAME);
		sql.append(".");
		sql.append(COLUMN_CHARACTER_ID);
		sql.append(" = ");
		// characterId is an int, so only digits are appended to the SQL text.
		sql.append(characterId);
		sql.append(" order by ");
		sql.append(TABLE_NAME);
		sql.append(".");
		sql.append(COLUMN_ID);
		sql.append(" asc ");
		sql.append(";");

		return sql.toString();
	}

}
