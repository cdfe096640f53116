/*
 * Performs the login request off the main thread. It posts uname and pass to the login URL and
 * copies id, uid and nickname from the XML reply into the shared SnsStatus. When uid is positive,
 * it posts uid to the user-data URL and may store a ser_id in preferences. loginResult becomes
 * true only when that second request answers 200. In every case the finally block sets the error
 * text, posts the listener to the handler, then sets flag under lock, so isLoginResult can stop
 * waiting.
 */
package login.co.jp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import app_config.blue_sky.co.jp.MyPreference;
import app_config.blue_sky.co.jp.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import fenlabex.blue_sky.co.jp.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginThread implements Runnable {

	private String loginId;

	private String passWord;

	private Handler handler;

	/**
	 * Posted through handler by finish once the request is over, whatever its outcome.
	 */
	private final Runnable listener;

	public static final String LOGIN_SUCCESS = "success";

	private static final String SER_ID = "ser_id";

	/**
	 * Compared to the whole response body; this exact text means the server has no ser_id for the
	 * user.
	 */
	private static final String NOT_FOUND = "{\"ser_id\":\"not found\"}";

	private Context context;

	private boolean loginResult;

	private boolean netWorkError;

	private SnsStatus snsstatus = SnsStatus.getInstance();

	/**
	 * Becomes true only at the end of run; it is guarded by lock and is what isLoginResult waits
	 * for.
	 */
	private boolean flag;

	private Object lock = new Object();

	private MyPreference preference;

	public LoginThread(String loginId, String passWord, Handler handler,
			Runnable listener, Context context , MyPreference preference) {

		this.loginId = loginId;
		this.passWord = passWord;
		this.handler = handler;
		this.listener = listener;
		this.context = context;
		loginResult = false;
		this.preference = preference;
	}

	@Override
	public void run() {

		// Clears the shared fields so text from an earlier attempt can't leak in. A uid of 0
		// counts as not logged in until the XML sets a positive uid.
		snsstatus.setUid(0);
		snsstatus.setName(null);
		snsstatus.setErrorDialogMsg(null);
		snsstatus.setMessage(null);

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(Url.LOGIN[Url.getUrlIndex()]);

		HttpParams params = httpclient.getParams();

		// 30000 ms, that is 30 seconds, both to connect and to wait for data.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

		nameValuePair.add(new BasicNameValuePair("uname", loginId));
		nameValuePair.add(new BasicNameValuePair("pass", passWord));

		// The whole request runs while holding lock, so isLoginResult can't see a result before
		// the finally block sets flag.
		synchronized (lock) {

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
                XmlPullParser parser = Xml.newPullParser();
                InputStream in = response.getEntity().getContent();
                parser.setInput(in, "UTF-8");
                // Walks every parse event up to END_DOCUMENT, taking the text of matched tags. A
                // non-numeric id or uid throws NumberFormatException, which is handled as a
                // network error.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                	switch (eventType) {
                    case XmlPullParser.START_TAG:
                    	 String tag = parser.getName();
                         if("id".equals(tag)) {
                             snsstatus.setId(Integer.parseInt(parser.nextText()));
                         } else if("uid".equals(tag)) {
                             snsstatus.setUid(Integer.parseInt(parser.nextText()));
                         } else if("point".equals(tag)) {
                             // point is not used
                         } else if("nickname".equals(tag)) {
                        	 snsstatus.setName(parser.nextText());
                         }
                        break;
                    case XmlPullParser.TEXT:
                        Log.d("XML:ELEM",  "END");
                        break;
                    }
                }
                // With uid 0 no second request is made, loginResult stays false, and loginErrorMsg
                // later supplies the generic login-failed text.
                if (snsstatus.getUid() > 0) {
                	// ログイン成功時はユーザーデータからser_idを取得し、未設定なら保存する
                    HttpPost userDataPost = new HttpPost(Url.ONEDROID_USER_DATA[Url.getUrlIndex()]);
                    List<NameValuePair> userDataPairs = new ArrayList<NameValuePair>(1);
                    userDataPairs.add(new BasicNameValuePair("uid", String.valueOf(snsstatus.getUid())));
                    userDataPost.setEntity(new UrlEncodedFormEntity(userDataPairs));
                    HttpResponse userDataResponse = httpclient.execute(userDataPost);
                    StatusLine statusLine = userDataResponse.getStatusLine();
                    final int status = statusLine.getStatusCode();
                    if (status == HttpStatus.SC_OK) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        userDataResponse.getEntity().writeTo(byteArrayOutputStream);
                        // The body is decoded with the platform's default charset.
                        String serId = byteArrayOutputStream.toString();
                        // Any other body goes to saveSerId, but only when the stored ser_id is
                        // still "0". For example, a body of {"ser_id":"42"} with stored "0" saves
                        // "42"; a stored "42" is left as it is.
                        if (!serId.equals(NOT_FOUND)) {
                        	String pref_ser_id = preference.getSer_id();
                            if (pref_ser_id.equals("0")) {
                            	saveSerId(serId);
                            }
                        }
	                    // Set on any 200 reply, even when no ser_id was found. A non-200 status
	                    // leaves the login failed.
	                    loginResult = true;
	                    snsstatus.setMessage(LOGIN_SUCCESS);
                    }
                }
			} catch (MalformedURLException e) {
				netWorkExceptionMsg(snsstatus);
			} catch (IOException e) {
				netWorkExceptionMsg(snsstatus);
			} catch (XmlPullParserException e) {
				netWorkExceptionMsg(snsstatus);
			} catch (NumberFormatException e) {
				netWorkExceptionMsg(snsstatus);
			} finally {
				httpclient.getConnectionManager().shutdown();
                loginErrorMsg(snsstatus);
                finish();
				flag = true;
				lock.notifyAll();
			}
		}

	}

	public void finish() {
		handler.post(listener);
	}

	// ログインに失敗した際のエラーの内容をセットする
	private void loginErrorMsg(SnsStatus snsStatus) {
		// Sets the generic text only when login failed and no network error text is already
		// present. A uid-0 reply gets loginErr; an IOException keeps netErr.
		if (!loginResult && snsStatus.getErrorDialogMsg() == null) {
			snsStatus.setErrorDialogMsg(context.getString(R.string.loginErr));
			snsStatus.setMessage(context.getString(R.string.login_again));
		}
	}

	// ネットワークエラー
	private void netWorkExceptionMsg(SnsStatus snsStatus) {
		// Also overwrites the nickname with the network-error text.
		setNetWorkError(true);
		snsStatus.setName(context.getString(R.string.netErr));
		snsStatus.setErrorDialogMsg(context.getString(R.string.netErr));
		snsStatus.setMessage(context.getString(R.string.network_again));
	}

	public void setNetWorkError(boolean netWorkError) {
		this.netWorkError = netWorkError;
	}

	public boolean isNetWorkError() {
		return netWorkError;
	}

	/**
	 * Waits on lock until run has set flag. An interrupt is only printed, and the loop waits
	 * again.
	 */
	public boolean isLoginResult() {
		synchronized (lock) {
			while (!flag) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return loginResult;
	}
	/**
	 * Stores the ser_id string from the JSON body. Bad JSON or a missing key is only printed, and
	 * nothing is saved.
	 */
	private void saveSerId(String json) {
    	try {
            JSONObject jsonObject = new JSONObject(json);
            preference.putSer_id(jsonObject.getString(SER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
