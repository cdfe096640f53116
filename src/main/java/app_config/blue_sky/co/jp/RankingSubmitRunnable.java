/*
 * Sends one score entry to the ranking server as a UTF-8 form-encoded HTTP POST, on whatever
 * thread runs it. The constructor captures all six values. run() builds the form, posts it to the
 * URL picked from Url.RANKING by Url.getUrlIndex(), and drains the response body into memory.
 * Failures are printed, not rethrown, so a caller on another thread gets no sign of them.
 */
package app_config.blue_sky.co.jp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RankingSubmitRunnable implements Runnable{
	/** シリアルID */
	private String serId;
	/** モード */
	private int modeId;
	/** キャラクターID */
	private int characterId;
	/** タイム */
	private long score;
	/** ニックネーム */
	private String nickName;
	/** ユーザID */
	private int uid;
	/**
	 * コンストラクタです。
	 * @param serId シリアルID
	 * @param characterId キャラクターID
	 * @param modeId モードID
	 * @param score スコア
	 * @param nickName ニックネーム
	 * @param uid ユーザID
	 */
	public RankingSubmitRunnable(String serId,int characterId,int modeId, long score, String nickName, int uid){
		// Arguments come in the order serId, characterId, modeId. Both IDs are ints, so a caller
		// that swaps character and mode still compiles.
		this.serId = serId;
		this.modeId = modeId;
		this.characterId = characterId;
		this.score = score;
		this.nickName = nickName;
		this.uid = uid;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost post = new HttpPost(Url.RANKING[Url.getUrlIndex()]);

		try {
			// The capacity of 1 is only a starting size; the list grows to hold the six pairs
			// added below.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			nameValuePair.add(new BasicNameValuePair("nickname", this.nickName));
			nameValuePair.add(new BasicNameValuePair("characterId", Integer.toString(this.characterId)));
			nameValuePair.add(new BasicNameValuePair("modeId", Integer.toString(this.modeId)));
			nameValuePair.add(new BasicNameValuePair("serId", this.serId));
			nameValuePair.add(new BasicNameValuePair("score", Long.toString(this.score)));
			nameValuePair.add(new BasicNameValuePair("uid", Integer.toString(this.uid)));
			// UTF-8 form encoding lets a nickname with non-ASCII characters reach the server
			// intact.
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse res = httpclient.execute(post);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			res.getEntity().writeTo(byteArrayOutputStream);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This sits in finally, so connections are released after a success and after either
			// caught failure.
			httpclient.getConnectionManager().shutdown();
		}

	}
}
