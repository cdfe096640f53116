/*
 * Fetches a notice message in the device language on a background thread and saves it to private
 * shared preferences, which MessageDialogActivity reads by the same name and key. run builds the
 * URL from the Url tables. On HTTP 200 with a non-blank body, it saves the trimmed text and sets
 * getFlg. In every case, the finally block shuts the client down and signals completion under
 * lock, so threadWait returns once run has ended and isGetFlg can then be read.
 */
package jp.co.renravia.infodialog;

import android.content.Context;

import app_config.blue_sky.co.jp.Url;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * お知らせメッセージを端末の言語で取得し、MessageDialogActivityが読めるように保存する。
 */
public class GetInformationThread implements Runnable {

	/** メッセージの保存先 */
	static final String PREFERENCE_NAME = "InfomationMessage";
	static final String PREFERENCE_KEY = "message";

	private Context context;

	/** メッセージを取得できたか */
	private boolean getFlg;

	/** 取得処理が終わったか（成否を問わない） */
	private boolean isFinish;

	private final Object lock = new Object();

	public GetInformationThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// A connection attempt gives up after 5 seconds, and a read gives up after 8 seconds with
		// no data.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 8000);
		String url = Url.MESSAGE[Url.getUrlIndex()] + Url.LOCALE[Url.getLocaleIndex(Locale.getDefault())];
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String message = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
				// A blank reply writes nothing, so any earlier saved message stays and getFlg
				// stays false.
				if (message.length() != 0) {
					context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
							.putString(PREFERENCE_KEY, message).commit();
					getFlg = true;
				}
			}
		} catch (Exception e) {
			// An unreachable server or a broken reply means no message.
		} finally {
			httpClient.getConnectionManager().shutdown();
			synchronized (lock) {
				isFinish = true;
				lock.notifyAll();
			}
		}
	}

	/**
	 * 取得処理が終わるまで待つ。
	 */
	public void threadWait() {
		synchronized (lock) {
			// The loop checks isFinish again after every wakeup; an interrupt only prints a stack
			// trace, and the wait goes on.
			while (!isFinish) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isGetFlg() {
		return getFlg;
	}
}
