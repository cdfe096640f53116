/*
 * Opens the MoeCutesDataBase SQLite file and, when it is first created, builds the clear_message
 * table and seeds it from JSON text assets. Column names come from ClearMessageDao's constants, so
 * the table layout and the DAO's positional cursor reads share one order. Seeding walks the
 * versions to load, then characters 0 to 8, then the good, normal and bad files. It reads each
 * asset through FileName's path builder and inserts one row per numbered JSON entry. onUpgrade
 * seeds only the versions after the old one and does not change the schema.
 */
package app_config.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import fenlabex.blue_sky.co.jp.FileName;

import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    /** データベース名 */
    private static final String DATABASE_NAME = "MoeCutesDataBase";
    /** データベースのバージョン */
    private static final int DATABASE_VERSION = 1;

    /**
     * クリアメッセージテーブルのクリエイトSQL
     */
    private static final String CREATE_CLEAR_MESSAGE_TABLE_SQL = "create table " + ClearMessageDao.TABLE_NAME +
                                        "(" + ClearMessageDao.COLUMN_ID + " integer primary key autoincrement, "
                                            + ClearMessageDao.COLUMN_MESSAGE_TYPE + " integer not null, "
                                            + ClearMessageDao.COLUMN_MESSAGE_NUMBER +" integer not null, "
                                            + ClearMessageDao.COLUMN_CLEAR_MESSAGE_CHECK + " integer not null, "
                                            + ClearMessageDao.COLUMN_CHARACTER_ID + " integer not null,"
                                            + ClearMessageDao.COLUMN_PAYMENT_ITEM_ID + " text,"
                                            + ClearMessageDao.COLUMN_MESSAGE_RESOURCE + " text not null,"
                                            + ClearMessageDao.COLUMN_MOVIE_RESOURCE + " text not null,"
                                            + ClearMessageDao.COLUMN_CHARACTER_IMAGE_RESOURCES_JA + " text not null,"
                                            + ClearMessageDao.COLUMN_CHARACTER_IMAGE_RESOURCES_EN + " text not null,"
                                            + ClearMessageDao.COLUMN_IS_DISPLAY + " integer not null" + ")";

    /** 「いい」機嫌のメッセージを保持するテキストファイル名 */
    private static final String GOOD_INSERT_DATA = "good_insert_data.txt";
    /** 「普通」機嫌のメッセージを保持するテキストファイル名 */
    private static final String NORMAL_INSERT_DATA = "normal_insert_data.txt";
    /** 「悪い」機嫌のメッセージを保持するテキストファイル名 */
    private static final String BAD_INSERT_DATA = "bad_insert_data.txt";

    /** 以上３つをストアへ */
    private static final String[] INSERT_DATA_FILE_ARRAY = {GOOD_INSERT_DATA, NORMAL_INSERT_DATA, BAD_INSERT_DATA};

    /** メッセージタイプ（いい、普通、悪い） */
    private static final int[] MESSAGE_TYPE_ARRAY = {ClearMessage.MESSAGE_TYPE_GOOD, ClearMessage.MESSAGE_TYPE_NORMAL, ClearMessage.MESSAGE_TYPE_BAD};

    /** 商品ID取得キー（JSONのKey） */
    private static final String JSON_KEY_PAYMENT_ITEM_ID = "payment_item_id";
    /** メッセージ取得キー（JSONのKey） */
    private static final String JSON_KEY_MESSAGE_RESOURCE = "message_resource";
    /** 動画取得キー（JSONのKey） */
    private static final String JSON_KEY_MOVIE_RESOURCE = "movie_resource";
    /** 立ち絵の日本語画像取得キー（JSONのKey） */
    private static final String JSON_KEY_CHARACTER_IMAGE_RESOURCES_JA = "character_image_resources_ja";
    /** 立ち絵の英語画像取得キー（JSONのKey） */
    private static final String JSON_KEY_CHARACTER_IMAGE_RESOURCES_EN = "character_image_resources_en";

    /** コンテキスト情報 */
    private Context context;

    /**
     * コンストラクター
     *
     * @param context
     *            コンテキスト情報
     */
    public DBHelper(Context context) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on devices that already
        // have the database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    /**
     * データベースの作成
     *
     * @param db
     *            データベース
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // トランザクション開始
        db.beginTransaction();
        // setTransactionSuccessful is called before seeding, so the seed inserts run inside the
        // same transaction and are committed together when endTransaction runs.
        try {
            // テーブル作成
            db.execSQL(CREATE_CLEAR_MESSAGE_TABLE_SQL);
            // 成功した場合はトランザクションをコミットする。
            db.setTransactionSuccessful();

            createClearMessageData(db, DATABASE_VERSION);

        } finally {
            // トランザクションを終了する。
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starts at oldVersion + 1 and always runs up to DATABASE_VERSION, not newVersion. For
        // example, going from 1 to 3 loads the version 2 and version 3 files and never reloads
        // version 1.
        createClearMessageData(db, oldVersion + 1);
    }

    /**
     * クリアメッセージの初期データを投入する。
     *
     * @param db
     *            対象のデータベース
     */
    private void createClearMessageData(SQLiteDatabase db, int dbVersion) {

        JSONObject jsonObjects = null;

        // Called from onCreate with DATABASE_VERSION, which makes exactly one pass.
        for (int i = dbVersion; i <= DATABASE_VERSION; i++) {

            // Loop indices 0 to 8 are used for asset paths; callInsert stores them as character
            // ids 1 to 9.
            for (int characterId = 0; characterId < 9; characterId++) {

                for (int messageTypeIndex = 0; messageTypeIndex < INSERT_DATA_FILE_ARRAY.length; messageTypeIndex++) {

                    String fileName = INSERT_DATA_FILE_ARRAY[messageTypeIndex];

                    try {
                        jsonObjects = readTextToJSON(characterId, fileName, i);
                        if (jsonObjects != null) {
                            callInsert(db, jsonObjects, messageTypeIndex, characterId);
                        } else {
                            // A file that cannot be read, or JSON that fails, ends the mood loop
                            // for this character only. For example, if a character's good file is
                            // missing, its normal and bad files are skipped too, and the next
                            // character is tried.
                            break;
                        }
                    } catch (JSONException e) {
                        // 例外になったら次のキャラクターファイルを開けるように
                        break;
                    }
                }
            }
        }
    }

    /**
     * JSONの各メッセージをクリアメッセージテーブルに挿入する。
     *
     * @param db
     * @param jsonObjects
     * @param messageTypeIndex
     * @param characterId
     * @throws JSONException
     */
    private void callInsert(SQLiteDatabase db, JSONObject jsonObjects, int messageTypeIndex, int characterId)
            throws JSONException {

        // One ContentValues object is reused for every entry. Each pass puts all ten columns
        // again, so no value carries over from the previous entry.
        ContentValues values = new ContentValues();

        // Entries are keyed "1", "2" and so on, and reading stops at the first missing key; keys
        // "1", "2", "4" insert only the first two.
        for (int keyNumber = 1; jsonObjects.has(Integer.toString(keyNumber)); keyNumber++) {

            JSONObject json = jsonObjects.getJSONObject(Integer.toString(keyNumber));

            values.put(ClearMessageDao.COLUMN_MESSAGE_TYPE, MESSAGE_TYPE_ARRAY[messageTypeIndex]);
            values.put(ClearMessageDao.COLUMN_MESSAGE_NUMBER, messageTypeIndex + 1);
            values.put(ClearMessageDao.COLUMN_CLEAR_MESSAGE_CHECK, ClearMessage.MESSAGE_CHECK_OFF);
            values.put(ClearMessageDao.COLUMN_CHARACTER_ID, characterId +1);
            // getString throws JSONException when a required key is absent. That stops the
            // remaining entries of this file, and the caller then skips this character's later
            // files. Rows already inserted from earlier entries stay.
            values.put(ClearMessageDao.COLUMN_PAYMENT_ITEM_ID, json.getString(JSON_KEY_PAYMENT_ITEM_ID));
            values.put(ClearMessageDao.COLUMN_MESSAGE_RESOURCE, json.getString(JSON_KEY_MESSAGE_RESOURCE));
            values.put(ClearMessageDao.COLUMN_MOVIE_RESOURCE, json.getString(JSON_KEY_MOVIE_RESOURCE));

            // A single space is the default because both image columns are declared not null.
            String characterImageJsonJa = " ";
            String characterImageJsonEn = " ";

            if (json.has(JSON_KEY_CHARACTER_IMAGE_RESOURCES_JA)) {
                characterImageJsonJa = json.getString(JSON_KEY_CHARACTER_IMAGE_RESOURCES_JA);
            }
            values.put(ClearMessageDao.COLUMN_CHARACTER_IMAGE_RESOURCES_JA, characterImageJsonJa);

            if (json.has(DBHelper.JSON_KEY_CHARACTER_IMAGE_RESOURCES_EN)) {
                characterImageJsonEn = json.getString(JSON_KEY_CHARACTER_IMAGE_RESOURCES_EN);
            }
            values.put(ClearMessageDao.COLUMN_CHARACTER_IMAGE_RESOURCES_EN, characterImageJsonEn);

            // A message tied to a payment item stays hidden until that item is unlocked.
            values.put(ClearMessageDao.COLUMN_IS_DISPLAY, json.getString(JSON_KEY_PAYMENT_ITEM_ID).length() == 0
                    ? ClearMessage.IS_DISPLAY_ON : ClearMessage.IS_DISPLAY_OFF);

            // The insert result is not checked, so a row that fails to insert is skipped and the
            // loop continues.
            db.insert(ClearMessageDao.TABLE_NAME, null, values);
        }
    }

    /**
     * テキストファイルをJSONの形式で読み込む。
     *
     * @param characterId
     * @return
     */
    private JSONObject readTextToJSON(int characterId, String fileName, int dbVersion) {

        // パス生成
        String filePath = FileName.createMessageInsertDataFileNamePath(characterId, fileName, dbVersion);
        // Reads the whole asset and joins its lines without separators before parsing, so line
        // breaks inside the JSON text are dropped.
        AssetManager assetManager = context.getResources().getAssets();
        JSONObject json = null;
        try {
            InputStream input = assetManager.open(filePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(input));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            input.close();
            json = new JSONObject(sb.toString());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
