/*
 * Login screen: the login button reads the ID and password fields and runs a Login in the
 * background. A callback then runs on the main thread. On success it saves the credentials in row
 * 1 of the local table and closes the screen; on failure it re-enables the button and shows an
 * error dialog with the text LoginThread put in the shared SnsStatus. The lost-password button
 * opens a web page in a browser. mySound is created in onResume, and onClick relies on it.
 */
package login.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyPreference;
import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.Url;

import java.util.Locale;

import fenlabex.blue_sky.co.jp.R;

public class LoginActivity extends Activity implements OnClickListener {

	private Button LoginButton;

	private Button LostPassButton;

	private EditText inputIdText;

	private EditText inputPassText;

	private String inputId;

	private String inputPass;

	private ProgressDialog progress;

	private Context context;

	private Login login;

	/**
	 * The same object LoginThread fills with error text; it is also the object written to the
	 * table after a successful login.
	 */
	private SnsStatus sns =SnsStatus.getInstance();

	/**
	 * Set only after startLoginThread. The callback is posted to this main thread and cannot run
	 * before onClick returns, so it always sees true.
	 */
	private boolean threadIsAlive;

	private MySound mySound;

	private boolean bootflg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.login);

		inputIdText = (EditText) findViewById(R.id.InputIdEditText);
		inputPassText = (EditText) findViewById(R.id.InputPassWordEditText);
		LoginButton = (Button) findViewById(R.id.LoginButton);
		LoginButton.setOnClickListener(this);
		LostPassButton = (Button) findViewById(R.id.LostPassButton);
		LostPassButton.setOnClickListener(this);
		context = getApplicationContext();

		Intent itOptions = getIntent();
		bootflg = itOptions.getBooleanExtra("BootSplash", false);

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
	protected void onResume() {
		super.onResume();
		buttonBackgroundSet();

		// A new MySound is made on every resume; onClick plays the click sound through it.
		mySound = new MySound(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityFinalize.finalize(this);
	}

	@Override
	public void onClick(View v) {
		mySound.play(R.raw.se_02);
		Uri uri;
		Intent i;
		//ログインボタンをクリックした場合
		if (v == LoginButton) {
			// Disabled so a second tap can't start another login; only the failure branch of the
			// callback enables it again.
			LoginButton.setEnabled(false);
			LoginButton.setBackgroundResource(R.drawable.icon_common_001);
			inputId = inputIdText.getText().toString();
			inputPass = inputPassText.getText().toString();
			MyPreference preference = new MyPreference(this.getApplicationContext());
			login = new Login();
			// Runs on the main thread through the Handler made in startLoginThread.
			// callLoginResult may wait briefly, because the worker still holds its lock when it
			// posts this.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (threadIsAlive) {
						// 成功した場合
						if (login.callLoginResult()){
							SnsStatusDao ssd = new SnsStatusDao(context);
							SnsStatus snsdata = ssd.selectById(1);
							// ログインIDとパスワードをDBに保存する
							sns.setLoginId(inputId);
							sns.setPassword(inputPass);
							// Row 1 is inserted the first time and updated afterwards. The update
							// targets the row whose id is sns.getId().
							if (snsdata == null) {
								ssd.insert(sns);
							} else {
								ssd.update(sns);
							}
							activityFinish();
						} else {
							// 失敗した場合
							LoginButton.setBackgroundResource(R.drawable.icon_common_000);
							LoginButton.setEnabled(true);
							errorDialog();
						}
					}
				}
			};
			login.startLoginThread(inputId, inputPass, runnable, context,preference);
			threadIsAlive = true;
		} else if (v == LostPassButton) {
			LostPassButton.setBackgroundResource(R.drawable.icon_common_001);
			// The page address goes through Url.setMlLangURL together with the device's default
			// locale.
			uri = Uri.parse(Url.setMlLangURL(Locale.getDefault(),"http://www.maker.example/lostpass.php"));
			i = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	}

	private void progressDialog() {
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.login_wait));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();
	}

	private void buttonBackgroundSet() {
		LoginButton.setBackgroundResource(R.drawable.icon_common_000);
		LostPassButton.setBackgroundResource(R.drawable.icon_common_000);
	}

	/**
	 * Title and message come from the shared SnsStatus. OK only closes the dialog; No also closes
	 * this activity. setCancelable(false) is applied to the shown dialog, so the back key can't
	 * dismiss it.
	 */
	private void errorDialog() {
		new AlertDialog.Builder(this).setTitle(sns.getErrorDialogMsg())
				.setMessage(sns.getMessage())
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
				}).show().setCancelable(false);
	}


	private void activityFinish() {
		this.finish();
	}
}
