/*
 * Shows the top screen: a WebView loads a bundled local page, looping background music starts once
 * a page finishes loading, and ads follow the activity lifecycle. onCreate builds the ads, the
 * progress dialog and the sign-in button once. onResume builds runtime memory, the sound pool and
 * the media player again and reloads the page. onPause blanks the page, releases both audio
 * objects and sets a flag so that later page-finished callbacks skip the music. Public methods let
 * page scripts show alerts and read sign-in state, and the social handlers pass a string resource
 * to Sns helpers.
 */
package app_config.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.PaymentSimpleAd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.common.SignInButton;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.renravia.commonlib.Sns;

import fenlabex.blue_sky.co.jp.R;

/**
 * トップ画面アクティビティ
 */
public class TopActivity extends BaseGameActivity implements View.OnClickListener {
	
	// ローカルフィールド郡
	/** アクティビティ	*/
	private final TopActivity self = this;
	/** メディアプレイヤーのインスタンス	 */
	private MyMediaPlayer myMediaPlayer;
	/** サウンドプールのインスタンス	*/
	public MySound mySound;
	/** ランタイムメモリのインスタンス	*/
	private RuntimeMemory runtimeMemory;
	/** サインインボタン	*/
	private SignInButton mSignInButton;
	/** Webビュー	*/
	private WebView web;
	/** 動的フラグ	*/
	private boolean isMediaPlayerRelease;
	/** ProgressDialog	*/ 
	private ProgressDialog mProgressDialog = null;
	/** アナリティクスクライアント	*/
	private FirebaseAnalytics mAnalytics;
	/** 広告のクラス	*/
	private PaymentSimpleAd paymentSimpleAd;

	/*ネイティブライフサイクルコード*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// スーパークラスのメソッド呼び出し
		super.onCreate(savedInstanceState);
		
		// 音量キーを設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// レイアウトを設定
		setContentView(R.layout.top);
		
		// クライアントの初期化
		mAnalytics = FirebaseAnalytics.getInstance(self);
		
		// 広告クラスのインスタンス生成
		paymentSimpleAd = new PaymentSimpleAd(this, 0);
		
		// 広告準備
		paymentSimpleAd.onCreate();
		
		// This dialog is created and shown only here and is dismissed in onPageFinished, so it
		// covers just the first page load after creation.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		// サインインボタンの設定
		mSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
		// The activity is its own listener; onClick matches this button by reference.
		mSignInButton.setOnClickListener(this);
	}
	
	@Override
	public void onStop() {
		// スーパークラスのメソッド呼び出し
		super.onStop();
	}
	
	/**
	 * Releases web and runtimeMemory, which are first assigned in onResume, so this assumes at
	 * least one resume has run.
	 */
	@Override
	public void onDestroy() {
		
		// スーパークラスのメソッド呼び出し
		super.onDestroy();
		
		// 広告の破棄
		paymentSimpleAd.onDestroy();
		
		// Webビューを破棄
		web.destroy();

		// ランタイムメモリの参照を終了
		runtimeMemory.finish();

		// アクティビティの終了処理
		ActivityFinalize.finalize(self);
	}
	
	@Override
	public void onResume() {
		
		// スーパークラスのメソッド呼び出し
		super.onResume();
		
		// ランタイムメモリの参照を開始
		runtimeMemory = new RuntimeMemory();
		// A new instance is built on every resume, so finish in onDestroy acts on the instance
		// from the most recent resume.
		runtimeMemory.startRuntimeMemory(self);
		
		// 広告再開
		paymentSimpleAd.onResume();
		
		// サウンドプール生成
		mySound = new MySound(this);
		
		// メディアプレイヤー生成
		myMediaPlayer = new MyMediaPlayer(this);
		
		// 動的フラグ初期化
		isMediaPlayerRelease = false;
		
		// Webビュー取得
		web = (WebView)findViewById(R.id.TopWebView);
		
		// Webビューの設定
		webViewConfig();
		
		// コンテンツを読み込む
		web.loadUrl(Url.TOP_URL);
	}

	// Webビューの設定
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void webViewConfig() {
		
		// クライアントの設定
		web.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// The default result lets the WebView load the URL itself instead of handing it to
				// another app.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// BGM再生
				if(!isMediaPlayerRelease) {
					// onPause loads about:blank after releasing the players, and that load also
					// ends here; the flag stops the music from restarting on a released player.
					myMediaPlayer.loopPlay(R.raw.se_07);
				}
				// プログレスダイアログを閉じる
				mProgressDialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
			}
		});
		
		// クロームクライアントの設定
		web.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public boolean onJsTimeout() {
				
				return super.onJsTimeout();
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				
				// The message also appears as a short toast, and the default handler still
				// receives the JsResult.
				Toast.makeText(TopActivity.this, message, Toast.LENGTH_SHORT).show();
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		// Enables JavaScript, storage, file access and plugins so the bundled page and its scripts
		// can run and keep data.
		WebSettings setting = web.getSettings();
		
		// JavaScriptを有効にする
		setting.setJavaScriptEnabled(true);
		
		// 位置情報の取得を許可
		setting.setGeolocationEnabled(true);
		
		// JavaScriptからウインドウを自動で開くことを許可する
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		
		// 自動的に画像をロードする
		setting.setLoadsImagesAutomatically(true);
		
		// プラグインの使用
		@SuppressWarnings("deprecation")
		WebSettings.PluginState plugin = WebSettings.PluginState.ON;
		setting.setPluginState(plugin);
		
		// 液晶ディスプレイにおける軽いタッチを有効にする
		setting.setLightTouchEnabled(true);
		
		// ズーム機能を有効にする
		setting.setSupportZoom(true);
		
		// データベースの生成とアクセスを許可する
		setting.setDatabaseEnabled(true);
		
		// データベースの保存域を指定する
		setting.setDatabasePath("/data/data/" + this.getPackageName() + "/database");
		
		// DOMストレージ(ローカルストレージ)を有効にする
		setting.setDomStorageEnabled(true);
		
		// アプリケーションキャッシュの最大サイズを設定する
		setting.setAppCacheMaxSize(1024*1024*8);
		
		// ファイルへのアクセスを許可する
		setting.setAllowFileAccess(true);

		// JavaScriptに公開するアプリケーションの新しいインターフェースを注入
		JsEvent jsEvent = new JsEvent(this);
		// Page scripts see this object as the global jsEvent, and it is built with this activity.
		web.addJavascriptInterface(jsEvent, "jsEvent");

		// 背景を黒色
		web.setBackgroundColor(Color.BLACK);
	}
	
	@Override
	public void onPause() {
		// スーパークラスのメソッド呼び出し
		super.onPause();
		
		// 空白ページを読み込む
		web.loadUrl("about:blank");
		
		// 広告停止
		paymentSimpleAd.onPause();
		
		// 1秒待機
		try {
			// Blocks the UI thread for one second. Any page callbacks queued meanwhile run only
			// after this method returns, when the flag below is already true.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// サウンドプールの参照を終了
		mySound.release();
		
		// メディアプレイヤーの参照を終了
		myMediaPlayer.release();
		
		// 動的フラグ
		isMediaPlayerRelease = true;
	}
	
	/**
	 * Forwards the restart to the ad object, as onStart and onPause also do.
	 */
	@Override
	protected void onRestart() {
		// スーパークラスのメソッド呼び出し
		super.onRestart();
		
		// 広告再スタート
		paymentSimpleAd.onRestart();
	}
	
	@Override
	protected void onStart() {
		// スーパークラスのメソッド呼び出し
		super.onStart();
		
		// 広告開始
		paymentSimpleAd.onStart();
	}

	/**
	 * Called by the base game activity when sign-in fails, so the user can retry by hand.
	 */
	@Override
	public void onSignInFailed() {
		// Show sign-in button on main menu
		// サインイン失敗時はボタンを表示
		mSignInButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by the base game activity when sign-in succeeds; the button is removed from layout,
	 * not just hidden.
	 */
	@Override
	public void onSignInSucceeded() {
		// Hide sign-in button on main menu
		// サインイン成功時はボタン非表示
		mSignInButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Other views are ignored, so the listener is safe to share only with this button.
		if (v == mSignInButton) {
			// Start the sign-in flow
			beginUserInitiatedSignIn();
		}
		
	}
	
	/*JavaScriptから呼び出されるメソッド郡*/
	/** JsAlert（JavaScriptのスレッドから呼ばれるため、UIスレッドで表示する）	*/
	public void showAlertOnUiThread(final String message) {
		
		// アラートを表示
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAlert(message);
			}
		});
	}
	
	/** サインイン状態の取得 */ 
	public boolean isPlayerSignedIn() {
		
		// サインインしているかどうかを返す
		return isSignedIn();
	}

	/** ソーシャルボタン */
	public void reviewImageButtonOnClick (View v) {
		// Each social handler passes this activity to an Sns helper, along with a localized
		// introduce string for the sharing buttons.
		Sns.review(this);
	}

	public void logoFaceBookImageButtonOnClick (View v) {
		Sns.button_facebook(this,getString(R.string.introduce_facebook));
	}

	public void logoTwitterImageButtonOnClick (View v) {
		Sns.button_twitter(this,getString(R.string.introduce_line));
	}

	public void logoLineImageButtonOnClick (View v) {
		Sns.button_line(this,getString(R.string.introduce_line));
	}
}
