/*
 * Holds the server addresses as two-element arrays, test at index 0 and release at index 1;
 * getUrlIndex picks the entry to use. Release bases go through server, so one system property can
 * replace them while the class initializes. It also maps a Locale to a language code and appends
 * that code as the ml_lang query parameter.
 */
package app_config.blue_sky.co.jp;

import java.util.Locale;

/**
 * 各種URLの設定クラス
 */
public class Url {

	/** テストサーバ*/
		private static final String TEST_SERVER = "http://webapp-test.example";
	/** リリースサーバ*/
		private static final String RELEASE_SERVER = server("http://webapp.example");
	
	/** API */
	//ログイン
	private static final String TEST_LOGIN_URL = "http://api-test.example/connects/index/";
	private static final String LOGIN_URL = server("https://www.api.example/api") + "/connects/index";
	/**
	 * Index 0 is the test address and index 1 the release address, matching getUrlIndex.
	 */
	public static final String[] LOGIN = {TEST_LOGIN_URL,LOGIN_URL};
	
	//ランキング
	private static final String TEST_RANKING_URL = TEST_SERVER + "/rankings/add/";
	private static final String RANKING_URL = RELEASE_SERVER + "/rankings/add/";
	public static final String[] RANKING = {TEST_RANKING_URL,RANKING_URL};

	// ランキング取得
	private static final String TEST_RANKING_GET_URL = TEST_SERVER + "/rankings/get_rank?uid=";
	/**
	 * Ends in "uid=", so the user id is appended directly to the chosen entry.
	 */
	private static final String RANKING_GET_URL = RELEASE_SERVER + "/rankings/get_rank?uid=";
	public static final String[] RANKING_GET = {TEST_RANKING_GET_URL,RANKING_GET_URL};

	// ランキング表示ページ
	private static final String TEST_RANKING_INDEX_URL = TEST_SERVER + "/rankings/site_display/page:";
	/**
	 * Ends in "page:", so the page number is appended directly.
	 */
	private static final String RANKING_INDEX_URL = RELEASE_SERVER + "/rankings/site_display/page:";
	public static final String[] RANKING_INDEX = {TEST_RANKING_INDEX_URL,RANKING_INDEX_URL};

	//ユーザーデータ
	private static final String TEST_CREATE_USER_DATA_URL = TEST_SERVER + "/users/create_user_data";
	private static final String CREATE_USER_DATA_URL = RELEASE_SERVER + "/users/create_user_data";
	public static final String[] USER_DATA = {TEST_CREATE_USER_DATA_URL,CREATE_USER_DATA_URL};
	
	//ポイント加算
	private static final String TEST_ADD_MOE_POINT_URL = TEST_SERVER + "/users/add_moe_point";
	private static final String ADD_MOE_POINT_URL = RELEASE_SERVER + "/users/add_moe_point";
	public static final String[] ADD_MOE_POINT = {TEST_ADD_MOE_POINT_URL,ADD_MOE_POINT_URL};
	
	//ユーザーステータス取得
	private static final String TEST_USER_STATUS_URL = TEST_SERVER + "/users/get_user_status";
	private static final String USER_STATUS_URL = RELEASE_SERVER + "/users/get_user_status";
	public static final String[] USER_STATUS = {TEST_USER_STATUS_URL,USER_STATUS_URL};
	
	// ユーザーデータ情報を取得
	private static final String TEST_ONEDROID_USER_DATA_URL = TEST_SERVER + "/users/get_convert_status";
	private static final String ONEDROID_USER_DATA_URL = RELEASE_SERVER + "/users/get_convert_status";
	public static final String[] ONEDROID_USER_DATA = {TEST_ONEDROID_USER_DATA_URL,ONEDROID_USER_DATA_URL};
	
	// 選択されたキャラクターの再生モードを取得
	private static final String TEST_PLAY_MODE_URL = TEST_SERVER + "/characters/get_play_mode";
	private static final String PLAY_MODE_URL = RELEASE_SERVER + "/characters/get_play_mode";
	public static final String[] PLAY_MODE = {TEST_PLAY_MODE_URL,PLAY_MODE_URL};

	// ファイルサイズを取得する
	private static final String TEST_GET_FILE_SIZE_URL = TEST_SERVER + "/characters/get_file_size";
	private static final String GET_FILE_SIZE_URL = RELEASE_SERVER + "/characters/get_file_size";
	public static final String[] FILE_SIZE = {TEST_GET_FILE_SIZE_URL,GET_FILE_SIZE_URL};
	
	// ゲームクリア ムービーディレクトリ
	private static final String TEST_GAME_CLEAR_MOVIE_DIRECTORY_URL = TEST_SERVER + "/movie/character";
	private static final String GAME_CLEAR_MOVIE_DIRECTORY_URL = RELEASE_SERVER + "/movie/character";
	public static final String[] GAME_CLEAR_MOVIE_DIRECTORY = {TEST_GAME_CLEAR_MOVIE_DIRECTORY_URL,GAME_CLEAR_MOVIE_DIRECTORY_URL};

	// あそびかた 外部サイト
	private static final String TEST_HOW_TO_PLAY_URL = TEST_SERVER + "/sites/rule";
	private static final String HOW_TO_PLAY_URL = RELEASE_SERVER + "/sites/rule";
	public static final String[] HOW_TO_PLAY = {TEST_HOW_TO_PLAY_URL,HOW_TO_PLAY_URL};
	
	/** Message */
	private static final String TEST_MESSAGE_URL = "http://api-test.example/messages/text?language=";
	/**
	 * Ends in "language=", so a language code such as "ja" is appended directly.
	 */
	private static final String MESSAGE_URL = server("http://www.api.example/api") + "/messages/text?language=";
	public static final String[] MESSAGE = {TEST_MESSAGE_URL,MESSAGE_URL};
	/**
	 * The query prefix that setMlLangURL adds before the language code.
	 */
	public static final String MY_LANG = "ml_lang=";
	
	/**
	 * リリースサーバのアドレス。システムプロパティ fenlabex.server があれば、そのアドレスに置き換える。
	 */
	public static String server(String releaseServer) {
		// Returns the argument when the property is unset. Static fields call this during class
		// initialization, so the property must be set before Url is first used.
		return System.getProperty("fenlabex.server", releaseServer);
	}

	// URL配列の添字(0:テスト 1:リリース)
	public static final int getUrlIndex() {
		// Returns a fixed 1, so every array lookup picks the release address.
		return 1;
	}
	
	// 言語設定
	public static final String JAPAN = "ja";
	public static final String ENGLISH = "en";
	/**
	 * Order must match getLocaleIndex: 0 gives "ja", 1 gives "en".
	 */
	public static final String[] LOCALE = {JAPAN,ENGLISH};
	
	public static final int getLocaleIndex(Locale locale) {
		// Any language other than Japanese, for example "fr", maps to index 1 and so to "en".
		if(locale.getLanguage().equals(JAPAN)){
			return 0;
		}else {
			return 1;
		}
	}

    /**
     * An asset page inside the APK, loaded by TopActivity on each resume.
     */
    public static final String TOP_URL = "file:///android_asset/top/index.php";

	public static final String setMlLangURL(Locale locale,String url) {
		StringBuffer sb = new StringBuffer(url);
		if (url.contains("?")) {
			sb.append("&");
			sb.append(MY_LANG);
		} else {
			sb.append("/" + "?");
			sb.append(MY_LANG);
		}
		sb.append(LOCALE[getLocaleIndex(locale)]);
		return sb.toString();
	}
}
