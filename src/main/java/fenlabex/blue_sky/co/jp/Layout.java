/*
 * Holds shared layout constants: icon and mode-icon margins, plus short aliases WC and FP for
 * LinearLayout's wrap-content and fill-parent size values.
 */
package fenlabex.blue_sky.co.jp;

import android.widget.LinearLayout;

/**
 * レイアウト用の設定値
 */
public class Layout {
	/** アイコンのマージン上 */
	public static final int ICON_MARGIN_TOP = 30;
	public static final int ICON_MARGIN_BETWEEN = 40;
	
	/** モード選択のアイコンの間のマージン */
	public static final int MODE_ICON_MARGIN_BETWEEN = 20; 

	public static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	public static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
}
