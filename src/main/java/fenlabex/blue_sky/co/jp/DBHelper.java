/*
 * Creates the SQLite schema for play data, character images, purchases, stages and modes when the
 * database is first opened, and seeds it. All of this runs inside one transaction, so an exception
 * that leaves onCreate rolls back every table. Seeding inserts nine playdata rows and two
 * character_image rows for each character from 1 to 9. It also inserts one mode_table row for each
 * mode asset file that exists. The public static insertModeData and fileSearch take a dbVersion,
 * which selects the asset folder and the file names.
 */
package fenlabex.blue_sky.co.jp;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import shop.blue_sky.co.jp.ProductItemIdConst;

/**
 * データベースの作成 <br>
 * データ出入力操作はSQLiteDatabaseの他クラスにするため <br>
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The first six of the nine seeded characters are marked playable.
	 */
	public static final int RELEASE_CHARACTER = 6;

	/** ファイル読み取り用 */
	public static final String SEPARATOR = "\\Q$s\\E";

	/**
	 * データべース名
	 */
	private static final String DATABASE_NAME = "FenlaBexDatabase";

	/**
	 * DATABASE_VERSION
	 */
	private static final int DATABASE_VERSION = 1;

	/** PlayDataTABLE_CREATE **/
	private static final String CREATE_PLAYDATA_TABLE_SQL = "create table playdata (id integer primary key autoincrement, "
			+ "play integer not null,isVoice integer not null)";

	/* Purchase Table */
	private static final String PURCHASE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS Purchase_table (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " orderId TEXT not null, productId TEXT not null)";

	/** CREATE_CHARACTER_IMAGE_TABLE **/
	private static final String CREATE_CHARACTER_IMAGE_TABLE_SQL = "create table character_image (id integer primary key autoincrement, "
			+ "characterId integer not null,"
			+ "open integer not null,"
			+ "productName text not null,"
			+ "smallImage text not null,"
			+ "bigImage text not null)";

	/** StageTable **/
	private static final String CREATE_STAGE_TABLE_SQL = "create table stage (id integer primary key autoincrement, "
			+ "modeId integer not null, characterId integer not null,"
			+ "time long not null)";

	/** Modeデータテーブル **/
	private static final String CREATE_MODE_TABLE_SQL = "create table mode_table (id integer primary key autoincrement, "
			+ "characterId integer not null,"
			+ "clearTime long not null,"
			+ "color text not null,"
			+ "panel integer not null,"
			+ "playMode text not null,"
			+ "judge integer not null," + "type integer not null)";

	/** コンテキスト */
	private Context context;

	/** コンストラクタ */
	public DBHelper(Context context) {
		// Passing DATABASE_VERSION makes SQLiteOpenHelper call onCreate for a new database file
		// and onUpgrade when the stored version is lower.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The context is kept for asset access in createModeData and for UpdateDBVersion2.
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// PlayData
			db.execSQL(CREATE_PLAYDATA_TABLE_SQL);
			// CharacterImageDao
			db.execSQL(CREATE_CHARACTER_IMAGE_TABLE_SQL);
			// Purchase
			db.execSQL(PURCHASE_TABLE_CREATE);
			// StageData
			db.execSQL(CREATE_STAGE_TABLE_SQL);
			// Mode
			db.execSQL(CREATE_MODE_TABLE_SQL);

			// createData
			createNewData(db);
			// The tables above must exist before these seed inserts run.
			createImageData(db);
			// Modeはdb直接に格納する
			createModeData(db);

			// Without this mark, endTransaction rolls back everything, including the CREATE TABLE
			// statements.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The loop includes oldVersion itself. Going from 1 to 2 it visits 1 and 2, and only case
		// 2 runs UpdateDBVersion2.update.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:
				UpdateDBVersion2 database = new UpdateDBVersion2(db, context);
				database.update();
			}
		}
	}

	/**
	 * 一括でcharacterリスト作成<br>
	 * playDataDB
	 * 
	 * @param db
	 */
	private void createNewData(SQLiteDatabase db) {

		// One PlayData object is reused for all nine inserts, and its fields are overwritten on
		// each pass. Its id is never set here.
		PlayDataDao playDataDao = new PlayDataDao(db);
		PlayData playdata = new PlayData();
		for (int i = 0; i < 9; i++) {
			// i runs from 0 to 8, so the first six inserts get play 1 and the last three get play
			// 0. Every row gets isVoice 0.
			if (i < RELEASE_CHARACTER) {
				// リリース済みのキャラはプレイ可
				playdata.setPlay(1);
			} else {
				playdata.setPlay(0);
			}
			playdata.setIsVoice(0);
			playDataDao.insert(playdata);
		}
	}

	/**
	 * CharacterImageDao用のデータ生成
	 * 
	 * @param db
	 */
	private void createImageData(SQLiteDatabase db) {
		CharacterImageDao characterImageDao = new CharacterImageDao(db);
		CharacterImage characterImage = new CharacterImage();
		// Nine characters with two images each makes 18 inserts, each with open 0. The product
		// name and both file names are built from character number i and image number j.
		for (int i = 1; i <= 9; i++) {
			// 画像情報をセッティング
			characterImage.setCharacterId(i);
			for (int j = 1; j <= 2; j++) {
				String productName = ProductItemIdConst.createProductName(
						"girl_", i, j);
				characterImage.setProductName(productName);
				characterImage.setOpen(0);
				characterImage.setSmallImage(FileName.iconFileName(i, j));
				characterImage.setBigImage(FileName.productFileName(i, j));
				characterImageDao.insert(characterImage);
			}
		}
	}

	/**
	 * アセットのModeファイルを読み取り→DBに格納<br>
	 * 
	 * @param db
	 */
	private void createModeData(SQLiteDatabase db) {

		Mode mode = new Mode();
		/** ModeDao */
		ModeDao modeDao = new ModeDao(db);

		try {
			int i = 1;
			// Mode files 1 to 51 are checked against the version-1 asset folder. Only files that
			// exist are inserted, so gaps in the numbering are skipped.
			while (i <= 51) {
				String checkFile = FileName.checkModeFileName(i);
				// データが存在するか調べる
				boolean isFile = DBHelper.fileSearch(checkFile, 1, context);
				if (isFile) {
					insertModeData(mode, modeDao, i, 1, context);
				}

				i++;
			}

		} catch (IOException e) {
			// An IOException stops the remaining ids. Rows already inserted stay, and onCreate
			// still commits.
			e.printStackTrace();
		}
	}

	/**
	 * データベースのModeTableにインサートする<br>
	 * 
	 * @param mode
	 * @param modeDao
	 * @param fileId
	 *            番号
	 * @param dbVersion
	 * @param context
	 * @throws IOException
	 */
	public static void insertModeData(Mode mode, ModeDao modeDao, int fileId,
			int dbVersion, Context context) throws IOException {

		/** modeId & DbVersion  */
		String fileName = FileName.modeFileName(fileId, dbVersion);
		// asset access
		AssetManager as = context.getResources().getAssets();
		// open throws IOException for a missing file. createModeData checks with fileSearch before
		// calling this method.
		InputStream in = as.open(fileName);
		// read buffer
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String s;
		StringBuffer sb = new StringBuffer();
		// Lines are joined without newlines, so only the $s separators divide the fields.
		while ((s = br.readLine()) != null) {
			sb.append(s);
		}
		br.close();
		// $sで区切る
		String[] split = sb.toString().split(SEPARATOR);

		// setting
		mode.setCharacterId(Integer.valueOf(split[0].trim()));
		// The file must hold at least seven fields, in this order: characterId, clearTime, color,
		// panel, playMode, judge, type. The numeric fields are trimmed, but color and playMode are
		// stored as they are. Too few fields throws ArrayIndexOutOfBoundsException, and a
		// non-numeric value throws NumberFormatException.
		mode.setClearTime(Long.parseLong(split[1].trim()));
		mode.setColor(split[2]);
		mode.setPanel(Integer.valueOf(split[3].trim()));
		mode.setPlayMode(split[4]);
		mode.setJudge(Integer.valueOf(split[5].trim()));
		mode.setType(Integer.valueOf(split[6].trim()));
		// modeDaoにインサート
		modeDao.insert(mode);
	}

	/**
	 * ファイル有無を調べる<br>
	 * 
	 * @param fileName
	 * @param dbVersion
	 * @param context
	 * @return 存在==true<br>
	 *         存在しない==false<br>
	 */
	public static boolean fileSearch(String fileName, int dbVersion,
			Context context) {

		boolean isFind = false;

		// The exact file name is compared against the listing of the folder for dbVersion. A
		// listing error is logged and reported as not found.
		String path = FileName.modeFilePath(dbVersion);

		try {
			String[] fileNameList = context.getResources().getAssets()
					.list(path);

			for (String fn : fileNameList) {
				if (fileName.equals(fn)) {
					isFind = true;
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return isFind;
	}

}
