/*
 * Shows the same three-by-three grid of characters from playdata rows 1 to 9 and sells character
 * voices through in-app billing. Tapping an unlocked icon re-reads that character's row. If its
 * isVoice flag is 1, an already-purchased dialog appears; otherwise a product name built from
 * "voice_" and the id is passed to Billing.inAppBilling. Each lifecycle method forwards to the
 * matching Billing method, alongside the ZenmeLioConfig calls, the MySound setup in onResume and
 * its release in onPause. The show handler opens AlbumActivity.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.MySound;

import shop.blue_sky.co.jp.Billing;
import shop.blue_sky.co.jp.ProductItemIdConst;

public class SelectCharacterVoiceActivity extends Activity implements OnClickListener{

	/**
	 * Calls written as ZenmeLioConfig.pause() resolve to this field, since Java prefers a variable
	 * to a type for a simple name.
	 */
	public ZenmeLioConfig ZenmeLioConfig;
	private PlayDataDao playDataDao;
	private LinearLayout characterLinearLayout;
	private PlayData playData;

	// grid of character icons
	private final int ROW = 3;
	private final int COL = 3;
	/**
	 * Row containers built in onCreate before characterIcon adds icons to them.
	 */
	LinearLayout mlinearlayout[] = new LinearLayout[ROW];

	private MySound mySound;

	private MyMenu myMenu;

	private Billing billing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.select_character);

		playDataDao = new PlayDataDao(getApplicationContext());

		// one centered horizontal layout per row
		LayoutParams layoutParams_ = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// One shared params object gives every row the same 30-pixel top margin.
		layoutParams_.setMargins(0, 30, 0, 0);
		for(int row_ = 0; row_ < ROW; row_++){
			LinearLayout linearlayout_ = new LinearLayout(getApplicationContext());
			linearlayout_.setLayoutParams(layoutParams_);
			linearlayout_.setGravity(Gravity.CENTER);
			mlinearlayout[row_] = linearlayout_;
		}
		characterLinearLayout = (LinearLayout) findViewById(R.id.characterLinearLayout);

		characterIcon();

		for(int i = 0; i < mlinearlayout.length; i++){
			characterLinearLayout.addView(mlinearlayout[i]);
		}

		 ZenmeLioConfig = new ZenmeLioConfig(this);
		 ZenmeLioConfig.zenmeLioCreate();

		myMenu = new MyMenu(this);

		//inapp
		billing = new Billing(this);
		// Created at the end of onCreate, which runs before onStart and onResume, so their billing
		// calls find it set.
		billing.onCreate();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		billing.onResume();
		// sound
		mySound = new MySound(this);
	}


	/**
	 * Adds an icon for each character to the row layouts.
	 */
	private void characterIcon(){
		int row_ = 0; // current row index
		for(int i = 1; i <= (ROW * COL); i++){
			// The grid relies on a playdata row for each of ids 1 to 9.
			playData = playDataDao.selectById(i);
			LinearLayout window = new LinearLayout(getApplicationContext());
			LayoutParams layoutParams_ = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			window.setLayoutParams(layoutParams_);
			window.setOrientation(LinearLayout.VERTICAL);
			// middle icon of a row gets side margins
			if(i == ((row_ * COL) + 2)){
				layoutParams_.setMargins(40,
						0, 40, 0);
			}

			ImageView chara = new ImageView(getApplicationContext());
			// The view id carries the row id to onClick, which looks the row up again by it.
			chara.setId(playData.getId());
			String fileName;
			int resourceid;
			// Only characters with play flag 1 get the xml icon and the click listener; the rest
			// show the comingsoon drawable and ignore taps.
			if(playData.getPlay() == 1){
				fileName = "character_icon_" + playData.getId() + "_1";
				resourceid = getResources().getIdentifier(
						fileName, "xml", getPackageName());
				chara.setOnClickListener(this);
			}else{
				fileName = "character_comingsoon_" + playData.getId();
				resourceid = getResources().getIdentifier(
						fileName, "drawable", getPackageName());
			}
			chara.setBackgroundResource(resourceid);
			window.addView(chara);
			mlinearlayout[row_].addView(window);
			// Advances to the next row after ids 3, 6 and 9.
			if(i % COL == 0){
				row_++;
			}
		}
	}

	public void onClick(View v) {
		mySound.play(R.raw.se_02);
		int playDataId = v.getId();
		// Read fresh instead of using the playData field, which holds the last row characterIcon
		// loaded (id 9). Reading here also picks up an isVoice flag written after the grid was
		// built.
		PlayData localPlayData = playDataDao.selectById(playDataId);
		if(localPlayData.getIsVoice() == 1){
			purchasedDialog(R.string.paymentMessage);
		}else{
			// ProductItemIdConst builds the name from the prefix, the character id and 0; the
			// purchase then starts in Billing under that name.
			String productName = ProductItemIdConst.createProductName("voice_", playDataId, 0);
			//inapp
			billing.inAppBilling(productName);
		}
	}

	/**
	 * Opens the album.
	 */
	public void show(View v) {
		mySound.play(R.raw.se_02);

		Intent i = new Intent(getApplicationContext(), AlbumActivity.class);
		startActivity(i);
	}

	/**
	 * Closes this activity.
	 */
	public void back(View v) {
		mySound.play(R.raw.se_02);
		finish();
	}

	@Override
	public void onDestroy() {
		 ZenmeLioConfig.destroy();
		super.onDestroy();
		//inapp
		billing.onDestroy();
		ActivityFinalize.finalize(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//inapp
		billing.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		ZenmeLioConfig.pause();
		mySound.release();
		//inapp
		billing.onPause();
	}

	protected void onRestart() {
	    super.onRestart();
	   ZenmeLioConfig.reStart();
	   //inapp
	   billing.onRestart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(!myMenu.push_menu(item)){
			finish();
		}
		return true;
	}


	/**
	 * Shows a message that the item has already been purchased.
	 */
	private void purchasedDialog(int paymentmessage) {
		// setCancelable(false) leaves the OK button as the only way to close the dialog; back
		// presses and outside taps are ignored.
		new AlertDialog.Builder(this).setMessage(paymentmessage)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setCancelable(false).show();
	}
}
