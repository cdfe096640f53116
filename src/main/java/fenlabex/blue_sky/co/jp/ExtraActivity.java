/*
 * Settings screen that shows and toggles the BGM and vibration preferences, opens the how-to-play
 * page and the shop, and opens the alarm list only when a purchase record for the alarm product
 * exists. Otherwise it shows a modal message. Every button handler plays a click sound through
 * mySound, which is created in onResume and released in onPause, so the handlers rely on the
 * activity being resumed.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import alarm.blue_sky.co.jp.AlarmListActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyPreference;
import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.Url;

import java.util.Locale;

import shop.blue_sky.co.jp.PurchaseDao;

public class ExtraActivity extends Activity {
	public MySound mySound;
	private MyPreference myPreference;
	private ImageButton bgmImageButton;
	private ImageButton vibrationImageButton;
	private ZenmeLioConfig ZenmeLioConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.extra);

		myPreference = new MyPreference(getApplicationContext());

		bgmImageButton = (ImageButton) findViewById(R.id.BgmImageButton);
		vibrationImageButton = (ImageButton) findViewById(R.id.VibrationImageButton);

		setBgmButton();
		setVibrationButton();

		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();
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
	public void onResume() {
		super.onResume();
		// Recreated on each resume because onPause releases it.
		mySound = new MySound(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZenmeLioConfig.reStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		ZenmeLioConfig.pause();
		try {
			// Blocks the calling thread for one second before the sound player is released, giving
			// a click sound that has just started up to that long to play.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mySound.release();
	}

	@Override
	public void onDestroy() {
		ZenmeLioConfig.destroy();
		super.onDestroy();
		ActivityFinalize.finalize(this);
	}

	public void tutorialButtonOnClick(View v) {
		mySound.play(R.raw.se_02);
		// The page address comes from Url by getUrlIndex and is localised for the device locale,
		// then opened with ACTION_VIEW.
		Uri uri = Uri.parse(Url.setMlLangURL(Locale.getDefault(),
				Url.HOW_TO_PLAY[Url.getUrlIndex()]));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);

	}

	public void alarmImageButtonOnClick(View v) {
		mySound.play(R.raw.se_02);
		PurchaseDao purchaseDao = new PurchaseDao(getApplicationContext());
		// The alarm list opens only when PurchaseDao reports this product id as selected.
		if (!purchaseDao.isSelectProductId("timer_0_000")) {
			callDialog(R.string.not_use_alarm);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					AlarmListActivity.class);
			startActivity(intent);
		}
	}

	private void setBgmButton() {
		if (myPreference.getBgm()) {
			bgmImageButton.setImageResource(R.drawable.message_bgm_1);
		} else {
			bgmImageButton.setImageResource(R.drawable.message_bgm_2);
		}
	}

	private void setVibrationButton() {
		if (myPreference.isVibrate()) {
			vibrationImageButton.setImageResource(R.drawable.message_vibration_1);
		} else {
			vibrationImageButton.setImageResource(R.drawable.message_vibration_2);
		}
	}

	public void onClickBgm(View arg0) {
		mySound.play(R.raw.se_02);
		// The icon is re-read from the preference after putBgm, so it shows what was stored.
		myPreference.putBgm();
		setBgmButton();
	}

	public void onClickVibration(View arg0) {
		mySound.play(R.raw.se_02);
		// Same pattern as BGM: store first, then redraw the icon from the stored value.
		myPreference.putVibrate();
		setVibrationButton();
	}

	public void back(View arg0) {
		mySound.play(R.raw.se_02);
		finish();
	}

	public void shop(View arg0) {
		mySound.play(R.raw.se_02);
		Intent i = new Intent(getApplicationContext(), SelectItemActivity.class);
		startActivity(i);
	}

	private void callDialog(int message) {
		// Not cancelable, so only the OK button closes the dialog.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.cancel();
					}
				}).setCancelable(false).show();
	}
}
