/*
 * Fetches a JSON document by HTTP GET from the entry of Url.USER_DATA chosen by Url.getUrlIndex.
 * It stores that document's ser_id string through MyPreference and records success in isGet. In
 * the finally block the connection manager is shut down and an empty Message is sent to
 * finishHandler. So the handler is notified after a failure too, and only isGet tells the two
 * cases apart.
 */
package fenlabex.blue_sky.co.jp;

import android.os.Handler;
import android.os.Message;

import app_config.blue_sky.co.jp.MyPreference;
import app_config.blue_sky.co.jp.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザー情報の取得<br>
 * 
 */
public class CreateUserDataRunnable implements Runnable {

	private static final String SER_ID = "ser_id";

	/** 設定 */
	private MyPreference myPreference;
	/** finishHandler */
	private Handler finishHandler;
	/**
	 * ser_idの取得に成功したか
	 */
	private boolean isGet = false;

	public CreateUserDataRunnable(MyPreference myPreference,
			Handler finishHandler) {
		this.myPreference = myPreference;
		this.finishHandler = finishHandler;
	}

	@Override
	public void run() {

		HttpClient httpclient = new DefaultHttpClient();

		HttpGet get = new HttpGet();
		try {
			// サーバーにコネクション
			get.setURI(new URI(Url.USER_DATA[Url.getUrlIndex()]));

			// サーバーからレスポンスを受け取る
			HttpResponse res = httpclient.execute(get);// 引数get

			// レスポンスの本文を読み込む
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// The whole response body is buffered in memory. toString() then decodes it with the
			// platform default charset.
			res.getEntity().writeTo(byteArrayOutputStream);
			saveSerId(byteArrayOutputStream.toString());

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// ConnectionManagerを開放
			httpclient.getConnectionManager().shutdown();
			// Handlerに通知する
			Message message = new Message();
			finishHandler.sendMessage(message);
		}
	}

	/**
	 * ユーザー情報をpreferenceに保存する
	 * 
	 * @param text
	 */
	private void saveSerId(String text) {

		// JSONDataの生成
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(text);
			// isGet turns true only after getString and the preference write both return.
			// Malformed JSON or a missing ser_id key throws JSONException and leaves it false.
			myPreference.putSer_id(jsonObject.getString(SER_ID));
			isGet = true;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * isGet is set inside run(), so read it after the finish message arrives.
	 */
	public boolean isGet() {
		return isGet;
	}
}
