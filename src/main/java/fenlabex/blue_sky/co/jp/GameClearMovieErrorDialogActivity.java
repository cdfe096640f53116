/*
 * Shows one error message in a transparent full-screen activity; when its button is pressed, it
 * returns DIALOG_CLOSE to the caller and closes. GameClearMovieActivity starts it for a result and
 * moves on to ResultActivity once it returns.
 */
package fenlabex.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app_config.blue_sky.co.jp.ActivityFinalize;

/**
 * Activity for GameClearMovieActivity
 */
public class GameClearMovieErrorDialogActivity extends Activity {

	public static final int DIALOG_CLOSE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ディスプレイをスリープ状態にしない記述
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.game_clear_movie_error_message_dialog);

		// 背景を透明にしてオーバレイ表示する
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);

		// インテントからデータを受け取る
		int errorMessageResId = this.getIntent().getIntExtra(GameClearMovieActivity.INTENT_KEY_ERROR_MESSAGE, R.string.movieError);

		this.callErrorDialog(errorMessageResId);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityFinalize.finalize(this);
	}
	
	private void callErrorDialog(int errorMessageResId) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// アラートダイアログのメッセージを設定します
		alertDialogBuilder.setMessage(errorMessageResId);
		// 否定ボタンの設定
		alertDialogBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The caller does not check this code; any returned result triggers its
				// onActivityResult.
				setResult(DIALOG_CLOSE, intent);
				finish();
			}
		});
		// アラートダイアログの作成、表示
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
