/*
 * Start menu with two buttons. One opens LoginActivity. The other moves on to DatasCreateActivity,
 * finishing this screen and saving popFlg as "pop" in the private "config_pop" preferences. When
 * the activity restarts, for example after LoginActivity closes, it moves on the same way if
 * SnsStatus.loginCheck() is true.
 */
package login.co.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.DatasCreateActivity;
import app_config.blue_sky.co.jp.MySound;

import fenlabex.blue_sky.co.jp.R;

public class OneDroidActivity extends Activity implements OnClickListener {

	private Button SnsLoginButton;

	private Button btnGame;

	private CheckBox chkAdvertisement;

	/**
	 * Starts false and flips on each chkAdvertisement click; writePreferences stores it.
	 */
	private boolean popFlg;

	private MySound mySound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onedroid);

		btnGame = (Button) findViewById(R.id.wandroidButton02);
		btnGame.setOnClickListener(this);

		SnsLoginButton = (Button) findViewById(R.id.SnsLoginButton);
		SnsLoginButton.setOnClickListener(this);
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

		mySound = new MySound(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SnsStatus snsStatus = SnsStatus.getInstance();
		// onRestart runs when this stopped activity comes back to the front, such as after
		// LoginActivity finishes.
		if (snsStatus.loginCheck()) {
			datasCreateActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityFinalize.finalize(this);
	}

	@Override
	public void onClick(View v) {
		mySound.play(R.raw.se_02);
		if (v == SnsLoginButton) {
			SnsLoginButton.setBackgroundResource(R.drawable.icon_common_001);
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(i);
		} else if (v == btnGame) {
			btnGame.setBackgroundResource(R.drawable.icon_common_001);
			datasCreateActivity();
			// Still runs after datasCreateActivity, because finish() only schedules the close and
			// does not stop this method.
			writePreferences();
		} else if (v == chkAdvertisement) {
			if (popFlg) {
				popFlg = false;
			} else {
				popFlg = true;
			}
		}
	}

	private void datasCreateActivity() {

		Intent intent = new Intent(getApplication(),
				DatasCreateActivity.class);
		startActivity(intent);
		finish();
	}

	private void buttonBackgroundSet() {
		btnGame.setBackgroundResource(R.drawable.icon_common_000);
		SnsLoginButton.setBackgroundResource(R.drawable.icon_common_000);
	}

	private void writePreferences() {
		SharedPreferences sp = getSharedPreferences("config_pop",MODE_PRIVATE);
		SharedPreferences.Editor dataEditor = sp.edit();
		dataEditor.putBoolean("pop", popFlg);
		// commit writes synchronously; its boolean success result is ignored.
		dataEditor.commit();
	}

}
