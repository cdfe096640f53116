/*
 * Fetches a version code from a web page on a background thread and compares it with the installed
 * app's versionCode to decide whether to force an update. run performs the HTTP GET, stores the
 * raw body in versionCode and sets getFlg on HTTP 200. versionCodeCheck, called from an activity,
 * waits on the shared lock until the request has started and finished. It then parses the body
 * and, when the web value is higher, shows a non-cancelable dialog that sends the user to the
 * store listing and finishes the activity. run must be started for versionCodeCheck to return.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;

import fenlabex.blue_sky.co.jp.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * アップデートするかのチェック基準のバージョンコードを取得する
 */
public class GetVersionCode implements  Runnable {
    /** URLの設定*/
	private static final String TEST_VERSION_CODE_URL = "http://test.webapp.example/version.html";
	private static final String VERSION_CODE_URL = Url.server("http://webapp.example") + "/version.html";
    /**
     * Indexed by Url.getUrlIndex() in run, so that index selects the page: entry 0 is the test URL
     * and entry 1 the server one.
     */
    public static final String[] VERSION_CODE = {TEST_VERSION_CODE_URL, VERSION_CODE_URL};

	/** GoogleデータベースのURL*/
	private final String MARKET_URL = "http://market.android.com/search?q=pname:fenlabex.blue_sky.co.jp";
	/** HTTPアクセス成功しているか*/
	private boolean getFlg = false;
	/** versionCodeの生データ*/
	private String versionCode = null;
	/**
	 * httpRequest holds lock for the whole request, so versionCodeCheck cannot read getFlg until
	 * the request has finished or failed.
	 */
	private Object lock = new Object();
    /**
     * Set inside the lock just before the request. versionCodeCheck loops on this flag, so a
     * notify sent before it starts waiting, or a spurious wakeup, cannot make it read getFlg too
     * early.
     */
    private boolean requestStarted;
	
	/**
	 * versionCodeを取得する
	 */
	@Override
	public void run(){
		// httpRequest stores the answer in versionCode before it wakes versionCodeCheck.
		httpRequest(VERSION_CODE[Url.getUrlIndex()]);
	}

	/**
	 * Web版のバージョンコードを取得する
	 * @param requestURL Web版のバージョンコードがあるVERSIONCODEを表すURL
	 * @return Web版のバージョンコードの生データ
	 */
	private String httpRequest(String requestURL){
		// A new client is built for every call, and its connection manager is shut down in the
		// finally block.
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpGet httpGet = new HttpGet(requestURL);

		/** ①タイムアウト時間を設定 */
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		// A server that does not connect within 5 s, or stalls a read for 8 s, makes execute
		// throw. The request then ends as a failure with versionCode left unset.
		HttpConnectionParams.setSoTimeout(params, 8000);

        synchronized (lock) {
            requestStarted = true;
            try {
                String str = httpClient.execute(httpGet,
                        new ResponseHandler<String>() {
                            public String handleResponse(HttpResponse response)
                                    throws ClientProtocolException, IOException {
                                switch (response.getStatusLine().getStatusCode()) {
                                    case HttpStatus.SC_OK: {
                                        // getFlg is set only on HTTP 200. Any other status throws,
                                        // the catch below swallows it, and no update dialog is
                                        // shown.
                                        getFlg = true;
                                        return EntityUtils.toString(response.getEntity());
                                    }
                                    case HttpStatus.SC_NOT_FOUND:
                                        throw new RuntimeException("Not_found");
                                    default:
                                        throw new RuntimeException("Exception!!");
                                }
                            }
                        });
                // Reached only after a 200 response. On any exception versionCode keeps its
                // previous value and the method returns an empty string, which run ignores.
                versionCode = str;
                return str;
            } catch (Exception e) {
            } finally {
                /** ②応答処理後必ずシャットダウン処理をする */
                httpClient.getConnectionManager().shutdown();
                // Wakes a versionCodeCheck that is waiting on lock. requestStarted was already set to true
                // before the request.
                lock.notifyAll();
            }

            return "";
        }
	}
	
	/**
	 * アップデートするかのチェック
	 * @param activity：呼び出し元クラス
	 * @return 呼び出し元クラスにダイアログを表示するか（true：表示する、false：表示しない）
	 */
	public boolean versionCodeCheck(Activity activity){
		// android版のバージョンコード取得
		int appVersionCode = getAppVersionCode(activity.getApplicationContext());
        boolean isErrDialog = false;

        synchronized (lock) {
            // Waits until httpRequest has taken the lock and set requestStarted. An interrupt is logged and
            // the wait resumes.
            while(!requestStarted) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // getFlg false means the request failed or never got a 200; then no comparison is done
            // and false is returned.
            if (getFlg) {
                // Web版のバージョンコード取得
                int version = parseVersionCode();

                // android版のバージョンとWeb版のバージョンを比較する
                if (appVersionCode < version && version != 0 && appVersionCode != 0) {
                    // Reached only when both codes are non-zero, since 0 is what the lookups
                    // return on failure. For example, installed 5 and web 7 shows the dialog,
                    // while installed 7 and web 7 does not.
                    isErrDialog = true;
                    // 指定したバージョン以下のアプリは強制アップデートする
                    versionCheckErrorDialog(activity.getString(R.string.hope), activity.getString(R.string.update), activity);
                }
            }
        }

		return isErrDialog;
	}

	/**
	 * android版のバージョンコードを取得する
	 */
	private int getAppVersionCode(Context context){
		// Returns 0 when the package lookup throws, and versionCodeCheck never treats 0 as out of
		// date.
		int ver = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			ver = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}

		return ver;
	}

	/**
	 * バージョンコードから数字を抽出する
	 * ※このクラスの前に取得処理が完了していないと値がnullのため返す値が0となる
	 * @return Web版のバージョンコード（エラー時は0が返る）
	 */
	private int parseVersionCode(){
		int result = 0;
		if (versionCode == null) {
			return result;
		}
		// 余計なデータを削除
		versionCode = versionCode.replaceAll("\r", "");
		versionCode = versionCode.replaceAll("\n", "");
		versionCode = versionCode.trim();

		// 数値にする
		String[] ss = versionCode.split("=");
		try {
			result = Integer.valueOf(ss[1]);
		} catch(NumberFormatException e) {
		    // NOP
        } catch (ArrayIndexOutOfBoundsException e){
		    // NOP
        }
		return result;
	}

	/**
	 * バージョンのチェック「OK」「NG」2択
	 * @param title：タイトル
	 * @param message：メッセージ
	 * @param activity：
	 */
	private void versionCheckErrorDialog(String title, String message, final Activity activity)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder( activity );
		dialog.setTitle( title );

		dialog.setMessage( message );
		dialog.setPositiveButton( activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// アップデート画面に遷移する
						Uri uri = Uri.parse(MARKET_URL);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(i);
						activity.finish();
						dialog.dismiss();
					}
				}
		);

		// Not cancelable, so back or an outside tap cannot dismiss it. The only way out is OK,
		// which opens the store search for the package and finishes the calling activity.
		dialog.setCancelable(false);
		dialog.show();
	}
}
