/*
 * Reads and writes the clear_message table as ClearMessage objects. Each method opens its own
 * database through a new DBHelper, which creates and seeds the table the first time. It runs one
 * statement and closes the database before returning, so no connection is kept between calls.
 * Select methods copy cursor columns by position 0 to 10, which depends on the column order in
 * DBHelper's create statement. Payment item queries pass the id as a bind argument, while the
 * other queries concatenate int values straight into the SQL text.
 */
package app_config.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ClearMessageDao {

    /** テーブル名 */
    public static final String TABLE_NAME = "clear_message";
    /** ID */
    public static final String COLUMN_ID = "id";
    /** メッセージタイプ（良し悪しの判断に使用 「いい」「悪い」「普通」）**/
    public static final String COLUMN_MESSAGE_TYPE = "message_type";
    /** メッセージ数 **/
    public static final String COLUMN_MESSAGE_NUMBER = "message_number";
    /** 挨拶のメッセージ確認 */
    public static final String COLUMN_CLEAR_MESSAGE_CHECK = "clear_messge_check";
    /** メッセージで表示するキャラクターのID */
    public static final String COLUMN_CHARACTER_ID = "character_id";
    /** 課金アイテムID */
    public static final String COLUMN_PAYMENT_ITEM_ID = "payment_item_id";
    /** 表示用メッセージのリソース情報*/
    public static final String COLUMN_MESSAGE_RESOURCE = "message_resource";
    /** 表示用動画のリソース情報*/
    public static final String COLUMN_MOVIE_RESOURCE = "movie_resource";
    /** 立ち絵の日本語リソース情報*/
    public static final String COLUMN_CHARACTER_IMAGE_RESOURCES_JA = "character_image_resources_ja";
    /** 立ち絵の英語リソース情報*/
    public static final String COLUMN_CHARACTER_IMAGE_RESOURCES_EN = "character_image_resources_en";
    /**
     * Holds ClearMessage.IS_DISPLAY_ON or IS_DISPLAY_OFF.
     */
    public static final String COLUMN_IS_DISPLAY = "is_display";

    /**
     * The order matches the create statement in DBHelper and the positional indices 0 to 10 used
     * when reading cursors.
     */
    public static final String[] COLUMNS = {COLUMN_ID, COLUMN_MESSAGE_TYPE,
        COLUMN_MESSAGE_NUMBER, COLUMN_CLEAR_MESSAGE_CHECK, COLUMN_CHARACTER_ID,
        COLUMN_PAYMENT_ITEM_ID, COLUMN_MESSAGE_RESOURCE, COLUMN_MOVIE_RESOURCE,
        COLUMN_CHARACTER_IMAGE_RESOURCES_JA,COLUMN_CHARACTER_IMAGE_RESOURCES_EN, COLUMN_IS_DISPLAY };

    /** コンテクスト情報 */
    private Context context;

    public ClearMessageDao(Context context) {

        this.context = context;
    }

    /**
     * Used for writes as well as reads; SQLiteOpenHelper returns a writable database here unless
     * it can only open the file read-only. Building a new DBHelper on each call is what triggers
     * table creation and seeding on the first call of a fresh install.
     */
    private SQLiteDatabase getSQLiteDatabase(){

        return new DBHelper(context).getReadableDatabase();
    }

    /**
     * 挨拶のメッセージデータを挿入する。
     *
     * @param clearMessage
     *            挨拶のメッセージクエリ
     *
     * @return 挿入された件数
     */
    public long insert(ClearMessage clearMessage){

        // The id is not put into the values, so the autoincrement primary key assigns it.
        SQLiteDatabase db = getSQLiteDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_MESSAGE_TYPE, clearMessage.getMessage_type());
        values.put(COLUMN_MESSAGE_NUMBER, clearMessage.getMessage_number());
        values.put(COLUMN_CLEAR_MESSAGE_CHECK, clearMessage.getMessage_check());
        values.put(COLUMN_CHARACTER_ID, clearMessage.getCharacterId());
        values.put(COLUMN_PAYMENT_ITEM_ID, clearMessage.getPaymentItemId());
        values.put(COLUMN_MESSAGE_RESOURCE, clearMessage.getMessageResource());
        values.put(COLUMN_MOVIE_RESOURCE, clearMessage.getMovieResource());
        values.put(COLUMN_CHARACTER_IMAGE_RESOURCES_JA, clearMessage.getCharacterImageResourcesJa());
        values.put(COLUMN_CHARACTER_IMAGE_RESOURCES_EN, clearMessage.getCharacterImageResourcesEn());
        values.put(COLUMN_IS_DISPLAY, clearMessage.getIsDisplay());

        // db.insert returns the new row id, or -1 if the insert fails, not a count of rows.
        long queryResult = db.insert(TABLE_NAME, null, values);

        db.close();

        return queryResult;
    }

    /**
     * メッセージ情報を更新する。
     * @param clearMessage メッセージクエリ
     * @return　更新件数
     */
    public int update(ClearMessage clearMessage){

        SQLiteDatabase db = getSQLiteDatabase();

        ContentValues values = new ContentValues();
        // Every column is overwritten from the object, so pass a fully loaded row, for example one
        // returned by a select method, or unset fields will replace stored values with 0 or null.
        values.put(COLUMN_ID, clearMessage.getId());
        values.put(COLUMN_MESSAGE_TYPE, clearMessage.getMessage_type());
        values.put(COLUMN_MESSAGE_NUMBER, clearMessage.getMessage_number());
        values.put(COLUMN_CLEAR_MESSAGE_CHECK, clearMessage.getMessage_check());
        values.put(COLUMN_CHARACTER_ID, clearMessage.getCharacterId());
        values.put(COLUMN_PAYMENT_ITEM_ID, clearMessage.getPaymentItemId());
        values.put(COLUMN_MESSAGE_RESOURCE, clearMessage.getMessageResource());
        values.put(COLUMN_MOVIE_RESOURCE, clearMessage.getMovieResource());
        values.put(COLUMN_CHARACTER_IMAGE_RESOURCES_JA, clearMessage.getCharacterImageResourcesJa());
        values.put(COLUMN_CHARACTER_IMAGE_RESOURCES_EN, clearMessage.getCharacterImageResourcesEn());
        values.put(COLUMN_IS_DISPLAY, clearMessage.getIsDisplay());

        String whereClause = COLUMN_ID + " = " + clearMessage.getId();

        // Because id is the primary key, the result is 1 when the row exists and 0 when no row has
        // that id.
        int queryResult = db.update(TABLE_NAME, values, whereClause, null);

        db.close();

        return queryResult;
    }

    /**
     * 挨拶のメッセージ情報を取得する。
     *
     * @param messageType　メッセージ種類
     * @param messageNumber　メッセージ数
     * @return 選択されたメッセージ情報
     */
    public ClearMessage selectByMessageTypeAndNumber(int messageType, int messageNumber){
        // Stays null when no row matches. When several rows share the type and number, only the
        // first one the cursor yields is returned; with seeded data, type GOOD and number 1 match
        // the good messages of every character.
        ClearMessage clearMessage = null;

        SQLiteDatabase db = getSQLiteDatabase();

        String sqlstr = "select * from " + TABLE_NAME + " where " + COLUMN_MESSAGE_TYPE + " = " + messageType +
                " and " + COLUMN_MESSAGE_NUMBER + " = " + messageNumber;

        Cursor cursor = db.rawQuery(sqlstr, null);

        // Both branches close the cursor and the database, so nothing is left open whether or not
        // a row was found.
        if(cursor.moveToNext() == true){
            clearMessage = new ClearMessage();

            // Column positions follow the create statement: 0 id, 1 type, 2 number, 3 check, 4
            // character, 5 payment item, 6 message, 7 movie, 8 Japanese image, 9 English image, 10
            // display flag.
            clearMessage.setId(cursor.getInt(0));
            clearMessage.setMessage_type(cursor.getInt(1));
            clearMessage.setMessage_number(cursor.getInt(2));
            clearMessage.setMessage_check(cursor.getInt(3));
            clearMessage.setCharacterId(cursor.getInt(4));
            clearMessage.setPaymentItemId(cursor.getString(5));
            clearMessage.setMessageResource(cursor.getString(6));
            clearMessage.setMovieResource(cursor.getString(7));
            clearMessage.setCharacterImageResourcesJa(cursor.getString(8));
            clearMessage.setCharacterImageResourcesEn(cursor.getString(9));
            clearMessage.setIsDisplay(cursor.getInt(10));

            cursor.close();
            db.close();
        }
        else{
            cursor.close();
            db.close();
        }

        return clearMessage;
    }


    /**
     * 課金アイテムIDでメッセージ情報を取得する。
     *
     * @param paymentItemId　課金アイテムID
     * @return 選択されたメッセージ情報
     */
    @Deprecated
    public ClearMessage selectByPaymentItemId(String paymentItemId){
        // Returns the first row carrying this payment item id, or null when none does.
        ClearMessage clearMessage = null;

        SQLiteDatabase db = getSQLiteDatabase();

        String sqlstr = createSelectByPaymentItemIdQuery();

        // String.valueOf on a null argument yields the text "null", so a null id searches for that
        // literal value rather than for a NULL column.
        Cursor cursor = db.rawQuery(sqlstr, new String[] {String.valueOf(paymentItemId)});

        if(cursor.moveToNext() == true){

            clearMessage = new ClearMessage();

            clearMessage.setId(cursor.getInt(0));
            clearMessage.setMessage_type(cursor.getInt(1));
            clearMessage.setMessage_number(cursor.getInt(2));
            clearMessage.setMessage_check(cursor.getInt(3));
            clearMessage.setCharacterId(cursor.getInt(4));
            clearMessage.setPaymentItemId(cursor.getString(5));
            clearMessage.setMessageResource(cursor.getString(6));
            clearMessage.setMovieResource(cursor.getString(7));
            clearMessage.setCharacterImageResourcesJa(cursor.getString(8));
            clearMessage.setCharacterImageResourcesEn(cursor.getString(9));
            clearMessage.setIsDisplay(cursor.getInt(10));

            cursor.close();
            db.close();
        }
        else{
            cursor.close();
            db.close();
        }

        return clearMessage;
    }

    /**
     * 課金アイテムIDでセレクトするクエリを作成する。
     *
     * @return 課金アイテムIDをバインド引数とするクエリ
     */
    private String createSelectByPaymentItemIdQuery() {

        // Produces "select * from clear_message where payment_item_id = ?", with the id supplied
        // later as the only bind argument.
        StringBuffer sb = new StringBuffer();

        sb.append("select * from ");
        sb.append(TABLE_NAME);
        sb.append(" where ");
        sb.append(COLUMN_PAYMENT_ITEM_ID);
        sb.append(" = ?");

        return sb.toString();
    }

    /**
     * メッセージタイプとキャラクターIDでセレクトする。
     * @param messageType
     * @param characterId
     * @return
     */
    public List<ClearMessage> selectByMessageTypeAndCharacterId(int messageType, int characterId){

        // Returns every matching row, an empty list when none match, or null when the query throws
        // SQLException; the database is closed in all three cases.
        SQLiteDatabase db = getSQLiteDatabase();

        String sqlstr = "select * from " + TABLE_NAME + " where " + COLUMN_MESSAGE_TYPE + " = " + messageType +
                        " AND " + COLUMN_CHARACTER_ID + " = " + characterId;

        List<ClearMessage> list = new ArrayList<ClearMessage>();

        try{
            Cursor cursor = db.rawQuery(sqlstr, null);

            while(cursor.moveToNext() == true){

                ClearMessage clearMessage = new ClearMessage();

                clearMessage.setId(cursor.getInt(0));
                clearMessage.setMessage_type(cursor.getInt(1));
                clearMessage.setMessage_number(cursor.getInt(2));
                clearMessage.setMessage_check(cursor.getInt(3));
                clearMessage.setCharacterId(cursor.getInt(4));
                clearMessage.setPaymentItemId(cursor.getString(5));
                clearMessage.setMessageResource(cursor.getString(6));
                clearMessage.setMovieResource(cursor.getString(7));
                clearMessage.setCharacterImageResourcesJa(cursor.getString(8));
                clearMessage.setCharacterImageResourcesEn(cursor.getString(9));
                clearMessage.setIsDisplay(cursor.getInt(10));

                list.add(clearMessage);
            }

            cursor.close();

        }catch(SQLException e){
            // A null result tells the caller the query failed, as distinct from an empty list
            // meaning no match.
            list = null;
        }

        db.close();

        return list;
    }

    /**
     * キャラクターIDでセレクトし全てのクリアメッセージを取得する
     * @param characterId
     * @return
     */
    public List<ClearMessage> selectByCharacterIdAll(int characterId){

        // Same result rules as selectByMessageTypeAndCharacterId: rows of every message type for
        // the character, an empty list for no match, and null on SQLException.
        SQLiteDatabase db = getSQLiteDatabase();

        String sqlstr = "select * from " + TABLE_NAME + " where " + COLUMN_CHARACTER_ID + " = " + characterId;

        List<ClearMessage> list = new ArrayList<ClearMessage>();

        try{
            Cursor cursor = db.rawQuery(sqlstr, null);

            while(cursor.moveToNext() == true){

                ClearMessage clearMessage = new ClearMessage();

                clearMessage.setId(cursor.getInt(0));
                clearMessage.setMessage_type(cursor.getInt(1));
                clearMessage.setMessage_number(cursor.getInt(2));
                clearMessage.setMessage_check(cursor.getInt(3));
                clearMessage.setCharacterId(cursor.getInt(4));
                clearMessage.setPaymentItemId(cursor.getString(5));
                clearMessage.setMessageResource(cursor.getString(6));
                clearMessage.setMovieResource(cursor.getString(7));
                clearMessage.setCharacterImageResourcesJa(cursor.getString(8));
                clearMessage.setCharacterImageResourcesEn(cursor.getString(9));
                clearMessage.setIsDisplay(cursor.getInt(10));

                list.add(clearMessage);
            }

            cursor.close();

        }catch(SQLException e){
            list = null;
        }

        db.close();

        return list;
    }


    /**
     * 商品情報をcountする。
     *
     * @param productId
     *
     * @return countしたデータ数
     */
    public int countByPaymentItemId(String productId){

        // Counts by fetching all matching rows and reading the cursor size. It returns 0 both when
        // nothing matches and when the query throws SQLException, so the two cases look the same
        // to the caller.
        SQLiteDatabase db = getSQLiteDatabase();

        String sqlstr = "select * from " + TABLE_NAME + " where " + COLUMN_PAYMENT_ITEM_ID + " = ?";

        int count = 0;

        try{

            // A null productId is bound as the text "null".
            Cursor cursor = db.rawQuery(sqlstr, new String[] {String.valueOf(productId)});

            count = cursor.getCount();

            cursor.close();

        }catch(SQLException e){
        }

        db.close();

        return count;
    }

    /**
     * Makes visible the rows that DBHelper seeded hidden because they carry this payment item id;
     * rows of other items are left unchanged, and an id with no rows returns 0.
     */
    public int updateIsDisplay(String productId){

        SQLiteDatabase db = getSQLiteDatabase();

        ContentValues values = new ContentValues();
        // Sets IS_DISPLAY_ON on every row sharing this payment item id, not on a single row.
        // Returns how many rows changed.
        values.put(COLUMN_IS_DISPLAY, ClearMessage.IS_DISPLAY_ON);

        String whereClause = COLUMN_PAYMENT_ITEM_ID + " = ?";

        int queryResult = db.update(TABLE_NAME, values, whereClause, new String[] {String.valueOf(productId)});

        db.close();

        return queryResult;
    }

}
