/*
 * Shows a name-entry dialog for sending a score to the ranking server. The Submit button checks
 * that the name is not blank and that mobile or Wi-Fi is connected. It then starts the submission
 * thread, closes the dialog and opens RankingActivity. If no serial ID is stored ("0"),
 * CreateUserDataRunnable runs first and finishHandler submits once it reports an ID. dialogShow
 * tracks visibility for callers: show sets it, and dismiss or cancel clears it.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import login.co.jp.LoginActivity;

import fenlabex.blue_sky.co.jp.CreateUserDataRunnable;
import fenlabex.blue_sky.co.jp.R;

/**
 * スコア登録ダイアログです。
 */
public class SubmitDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	/** ダイアログ */
	private AlertDialog submitDialog;

	/** 入力フィールド */
	private EditText inputNameEditText;
	/** アクティビティ */
	private Activity activity;

	/** スコア */
	private long score;

	/**
	 * Kept so finishHandler can ask the worker it started whether an ID was obtained.
	 */
	private CreateUserDataRunnable createRunnable;
	/** ユーザID */
	private int uid;

	/** 種別 */
	private int mode;
	/** キャラクターID */
	private int characterId;
	
	/** プリファレンス */
	private MyPreference myPreference;

	/**
	 * コンストラクタです。
	 * @param activity アクティビティ
	 * @param score スコア
	 * @param uid UID
	 * @param mode ゲームモード
	 * @param characterId キャラクターID
	 */
	public SubmitDialog(Activity activity, long score, int uid, int mode, int characterId) {
		// The value received as mode is later passed in the modeId slot of RankingSubmitRunnable.
		this.activity = activity;
		this.score = score;
		this.uid = uid;
		this.characterId = characterId;
		this.mode = mode;
		myPreference = new MyPreference(activity);
	}

	/**
	 * スコア登録ダイアログを表示します。
	 */
	public void submitDialogShow() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View submitDialogView = inflater.inflate(R.layout.submit, null);

		TableLayout tableLayout1 = (TableLayout) submitDialogView.findViewById(R.id.tableLayout1);
		// Column 2 may shrink, so the row fits within the dialog width.
		tableLayout1.setColumnShrinkable(2, true);

		inputNameEditText = (EditText) submitDialogView.findViewById(R.id.inputNameEditText);
		// The field is pre-filled with the last saved nickname, and each submission saves the
		// typed name back.
		inputNameEditText.setText(myPreference.getNickName());

		Button submitButton = (Button) submitDialogView.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);

		TextView submitTextView
			= (TextView) submitDialogView.findViewById(R.id.submitMessage4TextView);
		submitTextView.setOnClickListener(this);

		this.submitDialog
			= new AlertDialog.Builder(activity).setView(submitDialogView).create();
		this.submitDialog.show();
		// A cancel by Back or an outside tap goes to onCancel, which clears the visibility flag.
		this.submitDialog.setOnCancelListener(this);
		setDialogShow(true);
	}

	/**
	 * ダイアログを非表示にします。
	 */
	public void dismiss() {
		// submitDialog is only assigned in submitDialogShow. Calling this before the dialog was
		// shown throws NullPointerException.
		this.submitDialog.dismiss();
		setDialogShow(false);
	}

	/**
	 * ランキング画面を開きます。
	 */
	private void moveRankingActivity() {
		Intent i = new Intent(activity.getApplicationContext(), RankingActivity.class);
		i.putExtra("prevActivity", "ResultActivity");
		i.putExtra("characterId", this.characterId);
		this.activity.startActivity(i);
	}

	/**
	 * スレッドを開始します。
	 */
	private void startThread() {
		// "0" means no serial ID yet. In that case submission is deferred to finishHandler.
		MyPreference preference = new MyPreference(this.activity.getApplicationContext());

		// すでにシリアルIDがあるかどうか・・・
		if (preference.getSer_id().equals("0")) {
			createRunnable = new CreateUserDataRunnable(preference, finishHandler);
			// スレッド作成
			Thread thread = new Thread(createRunnable);
			// スレッド開始
			thread.start();
		} else {

			// This branch reads the name now. The handler path reads the same EditText later,
			// after the dialog has been dismissed.
			String name = this.inputNameEditText.getText().toString();

			RankingSubmitRunnable rankingThread =
					new RankingSubmitRunnable(
							this.myPreference.getSer_id()
							, this.characterId
							, this.mode
							, this.score
							, name
							, this.uid);
			Thread rankingSubmitThread = new Thread(rankingThread);
			rankingSubmitThread.start();

			this.myPreference.putNickName(name);
		}
	}

	/**
	 * ハンドラー
	 */
	private Handler finishHandler = new Handler() {
		// The Handler is bound to the creating thread's Looper. If the worker got no ID, nothing
		// is submitted.
		public void handleMessage(Message msg) {
			// スレッド確認
	        if (createRunnable.isGet()) {
	        	String name = inputNameEditText.getText().toString();
	        	RankingSubmitRunnable rankingThread = new RankingSubmitRunnable(
						myPreference.getSer_id()
						, characterId
						, mode
						, score
						, name
						, uid);
	        	Thread rankingSubmitThread = new Thread(rankingThread);
	        	rankingSubmitThread.start();

				myPreference.putNickName(name);
	        }
		}
	};
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitMessage4TextView:
			startLoginActivity();
			break;
		// The ranking screen opens right after the thread starts, without waiting for the POST.
		case R.id.submitButton:
			// 文字列が不正じゃないか確認
			if (checkStringFormat(this.inputNameEditText.getText().toString())) {
				// ネットワークの状態確認
				if (networkCheck()) {
					// バックグラウンド開始
					startThread();
					// ダイアログを閉じる
					dismiss();
					// ランキング画面を開く
					moveRankingActivity();
				} else {
					// Offline, an alert with OK is shown and the submit dialog stays open, so the
					// user can retry.
					StringBuffer message = new StringBuffer();
					message.append(activity.getString(R.string.netErr));
					message.append("\n");
					message.append(activity.getString(R.string.network_again));

					new AlertDialog.Builder(activity)
					.setMessage(message.toString())
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.create().show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 文字列をチェックします。
	 * 
	 * @param submitMessage
	 *            入力文字列
	 * @return true:不正じゃない　false:不正
	 */
	private boolean checkStringFormat(String submitMessage) {
		submitMessage.trim();
		boolean checkCmtFlg = true;
		if (submitMessage.equals("")) {
			checkCmtFlg = false;
		}
		// "" and whitespace-only names such as "   " are rejected, while " a " passes.
		if (submitMessage.matches("[\\s]+")) {
			checkCmtFlg = false;
		}
		return checkCmtFlg;
	}

	/**
	 * ネットワークの状態変化を検知します。
	 * 
	 * @return ネットワークの状態（OK,NG）
	 */
	private boolean networkCheck() {
		ConnectivityManager conMan = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 対応していない接続種別ではnullが返る
		@SuppressWarnings("deprecation")
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		@SuppressWarnings("deprecation")
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without that connection type gives null, which becomes a null state and never
		// equals CONNECTED.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

		// Wi-Fi接続確認
		if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ログイン画面を開きます。
	 */
	private void startLoginActivity() {
		Intent i = new Intent(this.activity.getApplication(), LoginActivity.class);
		this.activity.startActivity(i);
	}


	/** ダイアログ表示フラグ */
	private boolean dialogShow;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing the flag here keeps ResultActivity's check from dismissing a dialog that is
		// already gone.
		setDialogShow(false);
	}
	
	/**
	 * ダイアログ表示フラグをセットします。
	 * 
	 * @param dialogShow
	 *            ダイアログ表示フラグ
	 */
	public void setDialogShow(boolean dialogShow) {
		this.dialogShow = dialogShow;
	}

	/**
	 * ダイアログ表示フラグを取得します。
	 * 
	 * @return ダイアログ表示フラグ
	 */
	public boolean isDialogShow() {
		return dialogShow;
	}

	/**
	 * ログインフラグをセットします。
	 * 
	 * @param login ログインフラグ
	 */
	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isLogin() {
		return login;
	}

	/** ログインフラグ */
	private boolean login;

}
