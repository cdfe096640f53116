/*
 * Tells whether the device has an active, connected network through the activity's
 * ConnectivityManager; having no active network counts as not connected.
 */
package lanbevio.blue_sky.co.jp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワークに接続しているかを調べる。
 */
public class NetworkCheck {

	private Activity activity;

	public NetworkCheck(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return 接続中ならtrue
	 */
	public boolean networkCheck() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
