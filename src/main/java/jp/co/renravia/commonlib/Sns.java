/*
 * Opens pages with ACTION_VIEW intents: this app's store listing, built from its package name, and
 * share pages on Facebook, Twitter and LINE. Uri.encode encodes the share text before it is
 * appended, so spaces and symbols survive in the query or path.
 */
package jp.co.renravia.commonlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * ストアのレビューページとSNSへの共有を開く。
 */
public class Sns {

	/**
	 * このアプリのストアページを開く。
	 */
	public static void review(Activity activity) {
		view(activity, "market://details?id=" + activity.getPackageName());
	}

	public static void button_facebook(Activity activity, String text) {
		view(activity, "https://www.facebook.com/sharer/sharer.php?quote=" + Uri.encode(text));
	}

	public static void button_twitter(Activity activity, String text) {
		view(activity, "https://twitter.com/intent/tweet?text=" + Uri.encode(text));
	}

	public static void button_line(Activity activity, String text) {
		view(activity, "line://msg/text/" + Uri.encode(text));
	}

	private static void view(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
