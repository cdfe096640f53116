package jp.co.renravia.infodialog;

public final class R
{
	public static final class color
	{
		public static final int jp_co_renravia_infomationdialog_basic_blue2 = 0x7f0d0038;
	}

	public static final class drawable
	{
		/** ○画像 */
		public static final int jp_co_renravia_infomationdialog_maru = 0x7f0202e0;

		/** 透明画像 */
		public static final int jp_co_renravia_infomationdialog_translucent_background = 0x7f02034b;
	}

	public static final class layout
	{
		/** メッセージ表示用ダイアログ */
		public static final int jp_co_renravia_infomationdialog_message_dialog = 0x7f03002b;
	}

	public static final class string
	{
		public static final int jp_co_renravia_infomationdialog_info = 0x7f070193;
	}

	public static final class style
	{
		public static final int jp_co_renravia_infomationdialog_AlertDialog = 0x7f090148;
		public static final int jp_co_renravia_infomationdialog_MyDialog = 0x7f090149;
		public static final int jp_co_renravia_infomationdialog_MyThema = 0x7f09014a;
		public static final int jp_co_renravia_infomationdialog_Theme_Transparent = 0x7f09014b;
	}

}
