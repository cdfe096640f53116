/*
 * Shows a three-by-three grid of character icons built from playdata rows 1 to 9, and opens
 * ShopActivity for the character that is tapped. onCreate builds the empty row layouts, fills them
 * icon by icon from the database, then attaches them to the screen's container. Only icons whose
 * play flag is 1 get a click listener. Each icon's view id is its row id, which onClick passes on
 * as the "characterId" extra. The lifecycle methods create, pause, restart and destroy the
 * ZenmeLioConfig instance, and MySound is created in onResume and released in onPause.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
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

public class ProductSelectActivity extends Activity implements OnClickListener {

	/**
	 * Java resolves a simple name to a variable before a type, so calls written as
	 * ZenmeLioConfig.pause() go to this field.
	 */
	public ZenmeLioConfig ZenmeLioConfig;
	private PlayDataDao playDataDao;
	private LinearLayout characterLinearLayout;
	private PlayData playData;

	// grid of character icons
	private final int ROW = 3;
	private final int COL = 3;
	/**
	 * Row containers, which createRow must fill before characterIcon adds icons to them; in the
	 * other order characterIcon would meet null rows.
	 */
	private LinearLayout mlinearlayout[] = new LinearLayout[ROW];

	private MySound mySound;
	private MyMenu myMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.product_select);

		playDataDao = new PlayDataDao(getApplicationContext());

		createRow();
		characterLinearLayout = (LinearLayout) findViewById(R.id.characterLinearLayout2);
		characterIcon();

		for (int i = 0; i < mlinearlayout.length; i++) {
			characterLinearLayout.addView(mlinearlayout[i]);
		}


		 ZenmeLioConfig = new ZenmeLioConfig(this);
		 ZenmeLioConfig.zenmeLioCreate();

		myMenu = new MyMenu(this);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Creates one centered horizontal layout per row.
	 */
	private void createRow() {
		LayoutParams layoutParams_ = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// All rows share this one params object, so each row gets the same 30-pixel top margin.
		layoutParams_.setMargins(0, 30, 0, 0);
		for (int row_ = 0; row_ < ROW; row_++) {
			LinearLayout linearlayout_ = new LinearLayout(getApplicationContext());
			linearlayout_.setLayoutParams(layoutParams_);
			linearlayout_.setGravity(Gravity.CENTER);
			mlinearlayout[row_] = linearlayout_;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// sound
		mySound = new MySound(this);
	}

	/**
	 * Adds an icon for each character to the row layouts.
	 */
	private void characterIcon() {
		int row_ = 0; // current row index
		for (int i = 1; i <= (ROW * COL); i++) {
			// Ids run from 1 to ROW * COL, so the grid relies on a playdata row for each of ids 1
			// to 9.
			playData = playDataDao.selectById(i);
			LinearLayout window = new LinearLayout(getApplicationContext());
			LayoutParams layoutParams_ = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			window.setLayoutParams(layoutParams_);
			window.setOrientation(LinearLayout.VERTICAL);
			// middle icon of a row gets side margins
			if (i == ((row_ * COL) + 2)) {
				// row_ * COL + 2 picks the second column: ids 2, 5 and 8 for rows 0, 1 and 2. The
				// params object is already attached to window, so setting its margins now still
				// takes effect.
				layoutParams_.setMargins(40,
						0, 40, 0);
			}

			ImageView chara = new ImageView(getApplicationContext());
			String fileName;
			int resourceid;
			// Unlocked characters use the xml resource character_icon_<id>_1 and get the click
			// listener; the others show the drawable character_comingsoon_<id> and have no
			// listener, so taps on them do nothing.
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
			chara.setId(playData.getId());
			chara.setBackgroundResource(resourceid);
			window.addView(chara);
			mlinearlayout[row_].addView(window);
			// Moves to the next row after ids 3, 6 and 9; after 9 row_ becomes 3, but the loop has
			// already ended.
			if (i % COL == 0) {
				row_++;
			}
		}
	}

	public void onClick(View v) {
		mySound.play(R.raw.se_02);

		Intent i = new Intent(getApplicationContext(), ShopActivity.class);
		i.putExtra("characterId", v.getId());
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
		ActivityFinalize.finalize(this);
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
		// Released here and rebuilt in onResume, so each resume gets a new MySound.
		mySound.release();
	}

	protected void onRestart() {
	    super.onRestart();
	   ZenmeLioConfig.reStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When push_menu returns false the activity finishes; either way the item counts as
		// handled.
		if(!myMenu.push_menu(item)){
			finish();
		}
		return true;
	}


}
