/*
 * Reads and writes the character_image table, which holds, per character, each image's open flag
 * and its product, small and big image names. Instances made from a Context open a fresh DBHelper
 * and database on each call and close both before returning. insert instead writes through the
 * database given to the SQLiteDatabase constructor and leaves it open. Queries map each row to a
 * CharacterImage by column position.
 */
package fenlabex.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CharacterImageDao {

	public static final String TABLE_NAME = "character_image";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CHARACTER_ID = "characterId";
	public static final String COLUMN_OPEN = "open";
	public static final String COLUMN_PRODUCT_NAME = "productName";
	public static final String COLUMN_SMALL_IMAGE = "smallImage";
	public static final String COLUMN_BIG_IMAGE = "bigImage";

	/**
	 * The positional reads in selectByCharacterId and selectByProductName follow this order, from
	 * index 0 for id to 5 for bigImage, so select * must return the columns in this order.
	 */
	public static final String[] COLUMNS = new String[] { COLUMN_ID,
			COLUMN_CHARACTER_ID, COLUMN_OPEN, COLUMN_PRODUCT_NAME,
			COLUMN_SMALL_IMAGE, COLUMN_BIG_IMAGE };

	/**
	 * Set on each getSQLiteDatabase call so the calling method can close the helper afterward.
	 */
	private DBHelper databaseHelper;
	/**
	 * Set only by the SQLiteDatabase constructor and used only by insert; the update and query
	 * methods use a local database instead.
	 */
	private SQLiteDatabase db;
	private Context context;

	public CharacterImageDao(Context context) {
		this.context = context;
	}
	
	public CharacterImageDao(SQLiteDatabase db) {

		this.db = db;
	}

	/**
	 * Creates a new helper each time, so each public method opens and closes its own connection.
	 */
	private SQLiteDatabase getSQLiteDatabase() {
		
		databaseHelper = new DBHelper(context);

		return databaseHelper.getReadableDatabase();
	}

	public long insert(CharacterImage ci) {

		// id is not put, so the database assigns it; insert returns the new row id, or -1 on
		// failure.
		ContentValues values = new ContentValues();
		values.put(COLUMN_CHARACTER_ID, ci.getCharacterId());
		values.put(COLUMN_OPEN, ci.getOpen());
		values.put(COLUMN_PRODUCT_NAME, ci.getProductName());
		values.put(COLUMN_SMALL_IMAGE, ci.getSmallImage());
		values.put(COLUMN_BIG_IMAGE, ci.getBigImage());

		return db.insert(TABLE_NAME, null, values);
	}

	// /////////////////////////////////////////////////////////////
	// CharacterImageテーブルの更新 playの解放
	// /////////////////////////////////////////////////////////////
	public int updateOpenPlay(CharacterImage ci) {

		int update = 0;

		SQLiteDatabase db = getSQLiteDatabase();

		ContentValues values = new ContentValues();

		values.put(COLUMN_OPEN, ci.getOpen());

		// Matches rows by small image name; the returned count stays 0 when nothing matches or
		// when the update throws.
		String where = COLUMN_SMALL_IMAGE + " = ?;";

		try {
			update = db.update(TABLE_NAME, values, where, new String[] { String.valueOf(ci.getSmallImage()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		db.close();
		databaseHelper.close();

		return update;
	}

	// /////////////////////////////////////////////////////////////
	// CharacterImageテーブルを解放
	// /////////////////////////////////////////////////////////////
	public int updateOpenShop(CharacterImage ci) {

		int update = 0;

		SQLiteDatabase db = getSQLiteDatabase();

		ContentValues values = new ContentValues();

		values.put(COLUMN_OPEN, ci.getOpen());

		// Matches by product name; unlike in updateOpenPlay, an exception here is not caught.
		String where = COLUMN_PRODUCT_NAME + " = ?";

		update = db.update(TABLE_NAME, values, where, new String[] { String.valueOf(ci.getProductName()) });

		db.close();
		databaseHelper.close();

		return update;
	}

	// /////////////////////////////////////////////////////////////
	// 画像情報取得
	// /////////////////////////////////////////////////////////////
	public ArrayList<CharacterImage> selectByCharacterId(int characterId) {

		SQLiteDatabase db = getSQLiteDatabase();

		ArrayList<CharacterImage> ciList = new ArrayList<CharacterImage>();

		try {
			// rawQueryメソッドの第一引数に SQL文、 第二引数に 選択引数を指定
			Cursor cursor = db.rawQuery(sql(characterId), null);
			// データをすべて取得
			while (cursor.moveToNext()) {
				// 1行ずつデータを取得
				CharacterImage ci = new CharacterImage();

				ci.setId(cursor.getInt(0));
				ci.setCharacterId(cursor.getInt(1));
				ci.setOpen(cursor.getInt(2));
				ci.setProductName(cursor.getString(3));
				ci.setSmallImage(cursor.getString(4));
				ci.setBigImage(cursor.getString(5));

				ciList.add(ci);
			}

			cursor.close();
			db.close();
			databaseHelper.close();
	
		} catch (Exception e) {
			// On an exception, the rows read so far are returned, possibly none.
			db.close();
			databaseHelper.close();
		}

		return ciList;
	}

	// //////////////////////////////////////////////////////////////////////////
	// 開放済み画像の数を数える
	// //////////////////////////////////////////////////////////////////////////
	public int countOpenImage(int characterId) {
		int count = 0;

		SQLiteDatabase db = getSQLiteDatabase();

		try {
			// rawQueryメソッドの第一引数に SQL文、 第二引数に 選択引数を指定
			Cursor cursor = db.rawQuery(openImage(characterId), null);

			// The result is the number of rows matching both the character and open = 1; for
			// character 4 the query ends "where characterId = 4 and open = 1;". An exception
			// leaves it at 0.
			count = cursor.getCount();

			cursor.close();
			db.close();
			databaseHelper.close();
			
		} catch (Exception e) {
			db.close();
			databaseHelper.close();
		}

		return count;
	}

	// /////////////////////////////////////////////////////////////
	// SQL作成
	// /////////////////////////////////////////////////////////////
	private String sql(int characterId) {
		StringBuffer sql = new StringBuffer();

		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append(COLUMN_CHARACTER_ID);
		sql.append(" = ");
		sql.append(characterId);
		sql.append(";");

		return sql.toString();
	}

	// /////////////////////////////////////////////////////////////
	// SQL作成
	// /////////////////////////////////////////////////////////////
	private String openImage(int characterId) {
		// Differs from sql only by the added open = 1 condition.
		StringBuffer sql = new StringBuffer();

		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append(COLUMN_CHARACTER_ID);
		sql.append(" = ");
		sql.append(characterId);
		sql.append(" and ");
		sql.append(COLUMN_OPEN);
		sql.append(" = ");
		sql.append(1);
		sql.append(";");

		return sql.toString();
	}

	public CharacterImage selectByProductName(String productName) {

		SQLiteDatabase db = getSQLiteDatabase();

		CharacterImage ci = null;

		try {
			// The product name is bound as a parameter rather than joined into the SQL text.
			Cursor cursor = db.rawQuery(createProductNameSql(), new String[] { String.valueOf(productName) });

			// When several rows match, the last one read is returned; with no match, or with an
			// SQLException before any row is read, the result is null.
			while (cursor.moveToNext()) {
				// 1行ずつデータを取得
				ci = new CharacterImage();

				ci.setId(cursor.getInt(0));
				ci.setCharacterId(cursor.getInt(1));
				ci.setOpen(cursor.getInt(2));
				ci.setProductName(cursor.getString(3));
				ci.setSmallImage(cursor.getString(4));
				ci.setBigImage(cursor.getString(5));
			}

			cursor.close();

		} catch (SQLException e) {

		} finally {
			// finally closes the database and helper on every path, including after a swallowed
			// SQLException.
			db.close();
			databaseHelper.close();
		}

		return ci;
	}

	private String createProductNameSql() {
		StringBuffer sql = new StringBuffer();

		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append(COLUMN_PRODUCT_NAME);
		sql.append(" = ");
		sql.append("?");
		sql.append(";");

		return sql.toString();
	}
}
