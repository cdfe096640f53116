/*
 * Sends a score to the ranking URL as a GET query. When the device has no serial ID yet (stored as
 * "0"), it also reads one from the reply and saves it through MyPreference. The constructor reads
 * the serial ID once, so run() uses the value stored at construction time. setSer_idParam and
 * setUidParam add their query parameters only when the ID is known.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RankingThread implements Runnable {
	/** シリアルID */
	private String ser_id;
	private long score;
	private String nickName;
	/**
	 * split treats this marker as a regex. It contains no metacharacters, so it matches the
	 * literal text with its spaces.
	 */
	private static final String SER_ID = "ser_id = ";
	private MyPreference myPreference;
	/** ユーザID */
	private int uid;

	public RankingThread(Activity activity, long score, String nickName, int uid) {

		submitDataSet(activity, score, nickName, uid);
	}

	private void submitDataSet(Activity activity, long score, String nickName,
			int uid) {
		this.score = score;
		this.nickName = nickName;
		this.uid = uid;
		myPreference = new MyPreference(activity);
		// The value "0" means no serial ID exists yet. run() and setSer_idParam both compare
		// against it.
		this.ser_id = myPreference.getSer_id();
	}

	@Override
	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet();
		String query = "";
		// For nickname "a b", ser_id "0", score 1234 and uid 7, the query is
		// "?nickname=a+b&score=1234&uid=7". URLEncoder turns the space into "+".
		query = query + "?" + "nickname=" + urlEncode(nickName)
				+ setSer_idParam() + "&" + "score=" + score + setUidParam();
		try {
			get.setURI(new URI(Url.RANKING[Url.getUrlIndex()] + query));

			HttpResponse res = httpclient.execute(get);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			res.getEntity().writeTo(byteArrayOutputStream);
			// Only a request sent without a serial ID asks the server for one, so only then is the
			// reply parsed.
			if (ser_id.equals("0")) {
				getSerId(byteArrayOutputStream);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// In finally, so the connections are released on every path through the try.
			httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * URLに追加するシリアルIDパラメータを設定します。
	 * 
	 * @return パラメータ文字列
	 */
	private String setSer_idParam() {
		StringBuffer result = new StringBuffer("");
		// The "0" sentinel leaves the parameter out instead of sending ser_id=0.
		if (!this.ser_id.equals("0")) {
			result.append("&ser_id=");
			result.append(this.ser_id);
		}
		return result.toString();
	}

	/**
	 * URLに追加するUIDパラメータを設定します。
	 * 
	 * @return パラメータ文字列
	 */
	private String setUidParam() {

		StringBuffer result = new StringBuffer("");
		// A uid of 0 counts as no user, and the parameter is omitted.
		if (this.uid != 0) {
			result.append("&uid=");
			result.append(this.uid);
		}
		return result.toString();
	}

	/**
	 * レスポンスからシリアルIDを取得する
	 * 
	 * @param byteArrayOutputStream レスポンス
	 */
	private void getSerId(ByteArrayOutputStream byteArrayOutputStream) {
		// A reply without "ser_id = " stores nothing. The text after the first marker, trimmed,
		// becomes the serial ID.
		String[] str = byteArrayOutputStream.toString().split(SER_ID);
		if (str.length < 2) {
			return;
		}
		// For the reply "ok\nser_id = 42\n", split gives ["ok\n", "42\n"] and the stored ID is
		// "42". Text after a second marker would be cut off.
		String serId = str[1].trim();

		saveSerId(serId);
	}

	/**
	 * シリアルIDをプリファレンスに保存する
	 * 
	 * @param serId シリアルID
	 */
	private void saveSerId(String serId) {
		this.myPreference.putSer_id(serId);
	}

	/**
	 * 文字列をURLエンコードする
	 * 
	 * @param str 文字列
	 * @return エンコード後の文字列
	 */
	private String urlEncode(String str) {
		try {
			// Every Java platform must support UTF-8, so the catch is not expected to run. If it
			// did, the unencoded string would be returned.
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

}
