/*
 * Vibrates the given device vibrator for a number of milliseconds, but only while MyPreference
 * reports vibration as on, which is checked on every call.
 */
package app_config.blue_sky.co.jp;

import android.content.Context;
import android.os.Vibrator;

/**
 * バイブレーション設定がONのときだけ振動させる。
 */
public class Vibrate {

	private Vibrator vibrator;

	private MyPreference myPreference;

	public Vibrate(Context context, Vibrator vibrator) {
		this.vibrator = vibrator;
		this.myPreference = new MyPreference(context);
	}

	/**
	 * @param ms 振動時間（ミリ秒）
	 */
	public void vibrator(int ms) {
		if (myPreference.isVibrate()) {
			vibrator.vibrate(ms);
		}
	}
}
