/*
 * Applies the version 2 data changes to an open SQLite database in a fixed order. First update()
 * opens the play data for ids 7 to 9. Then it reloads mode data for the 18 numbers in MODE_NUMBER,
 * and after that for the numbers 55 to 81. Mode data for a number is inserted only when
 * DBHelper.fileSearch finds that number's file for version 2.
 */
package fenlabex.blue_sky.co.jp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

/**
 * バージョン2のデータアップデート
 *
 */
public class UpdateDBVersion2 {

	private Context context;

	private SQLiteDatabase db;

	/**
	 * アップデート現在のセッティングバージョン
	 */
	private static final int DATABASE_VERSION = 2;

	private static final int START_NUMBER = 55;

	private static final int END_NUMBER = 81;

	/**モード追加数値*/
	private static final int MODE_NUMBER[] = new int[] {
		7,8,9,
		16,17,18,
		25,26,27,
		34,35,36,
		43,44,45,
		52,53,54
	};

	public UpdateDBVersion2(SQLiteDatabase db,Context context) {
		this.context = context;
		this.db = db;
	}

	/**
	 * アップデートのデータを行う
	 */
	public void update(){
		updateReleaseCharacter();
		updateModeDataPart();
		updateModeDataSerial();
	}

	/**
	 * シリアルデータの更新
	 */
	private void updateModeDataSerial() {
		Mode mode = new Mode();
		ModeDao modeDao = new ModeDao(db);
		String filename;
		try {
			// The range is inclusive, 27 numbers. An IOException ends the whole loop, so the
			// numbers after it are skipped, while the other two steps still run.
			for(int i = START_NUMBER;i <= END_NUMBER ;i++){
				filename = FileName.checkModeFileName(i);
				if(DBHelper.fileSearch(filename,DATABASE_VERSION,context)){
					//モードのデータ更新
					DBHelper.insertModeData(mode,modeDao,i,DATABASE_VERSION,context);
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * 一部のデータ更新
	 */
	private void updateModeDataPart() {
		Mode mode = new Mode();
		ModeDao modeDao = new ModeDao(db);
		String filename;
		try {
			// Same rule as the range loop: one IOException skips every remaining number in this
			// list.
			for(int i = 0 ; i < MODE_NUMBER.length ; i++){
				filename = FileName.checkModeFileName(MODE_NUMBER[i]);
				if(DBHelper.fileSearch(filename,DATABASE_VERSION,context)){
					//モードのデータ更新
					DBHelper.insertModeData(mode,modeDao,MODE_NUMBER[i],DATABASE_VERSION,context);
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * 新規キャラクタのデータのアップデート
	 */
	private void updateReleaseCharacter() {
		PlayDataDao playDataDao = new PlayDataDao(db);
		PlayData playdata = new PlayData();
		// キャラクタの開放
		for(int i = 7 ; i <= 9 ; i++){
			playdata.setId(i);
			playdata.setPlay(1);
			playDataDao.updateOpen(playdata);
		}
	}

}
