/*
 * Static helpers that build drawable resource names, asset paths and localised media names by
 * joining fixed prefixes with ids. Callers resolve the results themselves; DragActivity, for
 * example, passes monochroImageName to getIdentifier. No argument is checked, so ids and names are
 * appended exactly as given.
 */
package fenlabex.blue_sky.co.jp;

import app_config.blue_sky.co.jp.Url;

import java.util.Locale;

public class FileName {
	/**
	 * Prefix of number panel names; DragActivity builds its panel names with it too.
	 */
	public static final String NUMBER_IMAGE = "answer_";
	private static final String CM_BACKGROUND_RESOURCE_NAME = "cm_background_";
	public static final String CHARACTER_MONOCHRO_IMAGE = "character_monochro_";
	public static final String TYPE_IMAGE = "type";
	public static final String CHARACTER_NAME = "character_name_";
	private static final String TYPE_EXPLAIN = "type_explane_";

	public static final String CHARACTER_ICON = "character_icon_";
	public static final String CHARACTER_SECRET_ICON = "character_icon_secret_";
	public static final String COMING_SOON_ICON = "character_comingsoon_";
	private static final String CHARACTER_SECRET = "character_secret_";
	public static final String CHARACTER_BIG_IMAGE = "character_big_";
	private static final String CHARACTER_VOICE_LIST = "characterVoiceList";

	/**
	 * Suffix added by characterBigImageName and characterIconFileName; for example,
	 * characterIconFileName(3) gives character_icon_3_1.
	 */
	public static final String DEFAULT_IMAGE = "_1";
	private static final String MODE_FILE_NAME = "character_mode_";
	private static final String INSERT_TEXT_PATH = "character";
	private static final String VOICE_FILE_TYPE = ".ogg";
	private static final String MOVIE_FILE_TYPE = ".mp4";

	private static final String PRODUCT_IMAGE_NAME = "character_";

	/**
	 * The order is panel type, colour, then number: (7, 1, 0) gives answer_0_1_7.
	 */
	public static String numberName(int number, int color, int panelType) {

		StringBuffer sb = new StringBuffer();
		sb.append(NUMBER_IMAGE);
		sb.append(panelType);
		sb.append("_");
		sb.append(color);
		sb.append("_");
		sb.append(number);

		return sb.toString();
	}

	/**
	 * The numberName pattern without the number part: (1, 0) gives answer_0_1.
	 */
	public static String onClickImageName(int color, int panelType) {
		StringBuffer sb = new StringBuffer();
		sb.append(NUMBER_IMAGE);
		sb.append(panelType);
		sb.append("_");
		sb.append(color);
		return sb.toString();
	}

	public static String monochroImageName(int characterId) {
		return CHARACTER_MONOCHRO_IMAGE + characterId;
	}

	/**
	 * (3) gives character_big_3_1.
	 */
	public static String characterBigImageName(int characterId) {
		return CHARACTER_BIG_IMAGE + characterId + DEFAULT_IMAGE;
	}

	/**
	 * 制限記載のファイル名を作成
	 */
	public static String modeFileName(int fileId, int dbVersion) {
		// (3, 2) gives "mode/db_ver2/character_mode_3.txt". checkModeFileName returns only the
		// last part.
		StringBuffer fileName = new StringBuffer();
		fileName.append(FileName.modeFilePath(dbVersion));
		fileName.append("/");
		fileName.append(MODE_FILE_NAME);
		fileName.append(fileId);
		fileName.append(".txt");
		return fileName.toString();
	}

	public static String checkModeFileName(int fileId) {
		StringBuffer fileName = new StringBuffer();
		fileName.append(MODE_FILE_NAME);
		fileName.append(fileId);
		fileName.append(".txt");
		return fileName.toString();
	}

	/**
	 * (2) gives mode/db_ver2 with no trailing slash; modeFileName adds the slash.
	 */
	public static String modeFilePath(int dbVersion) {
		return "mode/db_ver" + dbVersion;
	}

	public static String characterIconFileName(int characterId) {
		return CHARACTER_ICON + characterId + DEFAULT_IMAGE;
	}

	/**
	 * (3, 2) gives character_3_2.
	 */
	public static String productFileName(int characterId, int id) {
		StringBuffer sb = new StringBuffer();
		sb.append(PRODUCT_IMAGE_NAME);
		sb.append(characterId);
		sb.append("_");
		sb.append(id);
		return sb.toString();
	}

	/**
	 * (3, 2) gives character_icon_3_2, whereas characterIconFileName(3) gives character_icon_3_1.
	 */
	public static String iconFileName(int characterId, int id) {
		StringBuffer sb = new StringBuffer();
		sb.append(CHARACTER_ICON);
		sb.append(characterId);
		sb.append("_");
		sb.append(id);
		return sb.toString();
	}

	public static String createMessageInsertDataFileNamePath(int characterId,
			String fileName, int dbVersion) {

		StringBuffer sb = new StringBuffer();
		sb.append("clear_message_tbl/db_ver");
		sb.append(dbVersion);
		sb.append("/");
		sb.append(INSERT_TEXT_PATH);
		// The folder number is one more than the id: (0, "a.txt", 2) gives
		// clear_message_tbl/db_ver2/character1/a.txt.
		sb.append((characterId + 1));
		sb.append("/");
		sb.append(fileName);
		return sb.toString();
	}

	/**
	 * メッセージ音声ファイル名を作成。<BR/>
	 * ex)wakuwaku_01_jp.ogg などの端末言語に合わせた音声ファイル名を作成
	 */
	public static String createCharacterVoiceFileName(String fileName) {
		// The locale code is taken from Url.LOCALE at the index Url.getLocaleIndex returns for the
		// device locale, and the result is name_code.ogg.
		String locale = Url.LOCALE[Url.getLocaleIndex(Locale.getDefault())];
		StringBuffer sb = new StringBuffer();
		sb.append(fileName);
		sb.append("_");
		sb.append(locale);
		sb.append(VOICE_FILE_TYPE);
		return sb.toString();
	}

	/**
	 * 動画ファイルアドレスを作成.<BR>
	 * ex)wakuwaku_01_jp.mp4 など端末言語に合わせた動画ファイルアドレスを作成
	 */
	public static String createCharacterMovieFileUrl(String fileName,
			int characterId) {
		String locale = Url.LOCALE[Url.getLocaleIndex(Locale.getDefault())];
		StringBuffer sb = new StringBuffer();
		// Nothing is inserted between the directory string and the id, so the directory must end
		// with its own separator.
		sb.append(Url.GAME_CLEAR_MOVIE_DIRECTORY[Url.getUrlIndex()]);
		sb.append(Integer.toString(characterId));
		sb.append("/");
		sb.append(fileName);
		sb.append("_");
		sb.append(locale);
		sb.append(MOVIE_FILE_TYPE);
		return sb.toString();
	}

	/**
	 * シークレットの背景画像リソース名を作成
	 *
	 * @param characterId キャラクターID
	 * @return 背景名
	 */
	public static String createCharacterSecretFileName(int characterId) {
		StringBuffer sb = new StringBuffer();
		sb.append(CHARACTER_SECRET);
		sb.append(Integer.toString(characterId));
		sb.append("_");
		// (5) gives character_secret_5_2; the trailing 2 is fixed.
		sb.append(2);
		return sb.toString();
	}

	public static String createCharacterVoiceResourceName(int characterId) {
		StringBuffer sb = new StringBuffer();
		sb.append(CHARACTER_VOICE_LIST);
		// (4) gives characterVoiceList4, with no separator.
		sb.append(Integer.toString(characterId));
		return sb.toString();
	}

	public static String getTypeExplainResource(int type) {
		// (2) gives type_explane_2.
		return TYPE_EXPLAIN + type;
	}

	/**
	 * CMの背景リソース名取得
	 *
	 * @param characterId キャラクターID
	 * @return リソース名
	 */
	public static String createCmBackGroundResourceName(int characterId) {
		StringBuffer sb = new StringBuffer();
		sb.append(CM_BACKGROUND_RESOURCE_NAME);
		// (4) gives cm_background_4.
		sb.append(Integer.toString(characterId));

		return sb.toString();
	}

	/**
	 * アラーム画面の背景リソース名取得
	 *
	 * @param imagePattern 画像パターン
	 * @return リソース名
	 */
	public static String createAlarmBackGroundName(String imagePattern) {
		StringBuffer sb = new StringBuffer();
		sb.append(CHARACTER_BIG_IMAGE);
		// The pattern is appended as given after character_big_, so "4_1" gives character_big_4_1,
		// the same as characterBigImageName(4).
		sb.append(imagePattern);

		return sb.toString();

	}
}
