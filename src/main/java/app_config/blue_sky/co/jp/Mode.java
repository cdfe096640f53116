package app_config.blue_sky.co.jp;

/**
 * 各種モード設定値保持
 */
public class Mode {
	/** デバッグ用出力処理有無*/
	public static final boolean IS_DEBUG_OUTPUT = false;
	/** メモリ使用量出力するか否か（true：出力する、false：出力しない）*/
	public static final boolean IS_MEMORY_OUTPUT = false;
	/** テストモードするか */
	public static final boolean IS_TEST_MODE = false;
	/** ボイズテスト */
	public static final boolean DEBUG_VOICE = false;
	/** アラームテスト */
	public static final boolean DEBUG_ALARM = false;

}
