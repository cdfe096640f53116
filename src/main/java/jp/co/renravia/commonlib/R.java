package jp.co.renravia.commonlib;

public final class R
{
	public static final class drawable
	{
		/** アプリアイコン */
		public static final int ic_launcher = 0x7f0202c3;

		/** ○と×が並んだ画像 */
		public static final int jp_co_renravia_commonlib_c_ok = 0x7f0202da;

		/** 通常のアプリボタン */
		public static final int jp_co_renravia_commonlib_image_button = 0x7f0202db;

		/** ボタンが押された場合の画像 */
		public static final int jp_co_renravia_commonlib_image_button_push = 0x7f0202dc;

		public static final int jp_co_renravia_commonlib_mast = 0x7f0202dd;

		/** ロゴ画像 */
		public static final int jp_co_renravia_commonlib_onedroid_sky_logo = 0x7f0202de;

		/** 起動画像 */
		public static final int jp_co_renravia_commonlib_sky_logo = 0x7f0202df;
	}

	public static final class id
	{
		public static final int LinearLayout1 = 0x7f0e00e4;
		public static final int scrollView1 = 0x7f0e00e5;
	}

	public static final class layout
	{
		/** 起動時のロゴ画面 */
		public static final int jp_co_renravia_commonlib_bootsplash = 0x7f030029;

		/** 著作情報表示用ダイアログ */
		public static final int jp_co_renravia_commonlib_logo = 0x7f03002a;
	}

	public static final class string
	{
		/** アプリ名 */
		public static final int app_name = 0x7f07006a;

		public static final int jp_co_renravia_commonlib_attention = 0x7f0700dd;
		public static final int jp_co_renravia_commonlib_copyright_1 = 0x7f0700de;
		public static final int jp_co_renravia_commonlib_copyright_2 = 0x7f0700df;
	}

	public static final class style
	{
		public static final int AppTheme = 0x7f090083;
		public static final int AppBaseTheme = 0x7f090082;
	}

	public static final class xml
	{
		public static final int jp_co_renravia_commonlib_image_button = 0x7f050015;
	}

}
