/*
 * Shows an album screen of nine character icons in a three-by-three grid, and opens a character's
 * image list when an unlocked icon is tapped. onCreate builds three empty row layouts, addCol
 * fills them through characterImageView, and only then are the rows added to the screen layout.
 * Each icon's view id is its play record's id, and onClick passes that id on as the character id.
 * The click sound player is made in onResume and released in onPause, so clicks reach it only
 * while the screen is in the foreground.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.MySound;

public class AlbumActivity extends Activity implements View.OnClickListener {

	/**
	 * The field shares its type's name, so in expressions here the name means this field; it is
	 * created at the end of onCreate and then paused, restarted and destroyed with the activity.
	 */
	public ZenmeLioConfig ZenmeLioConfig;

	private MySound mySound;

	/**
	 * Holds the record most recently read by addCol; characterImageView reads it, so it must be
	 * set before each call.
	 */
	private PlayData playData;
	private PlayDataDao playDataDao;
	private CharacterImageDao characterImageDao;
	
	private LinearLayout albumLinearLayout;
	
	private MyMenu myMenu;
	
	/**
	 * ROW and COL give three rows of three, which matches the nine ids addCol loads.
	 */
	private final int ROW = 3;
	private final int COL = 3;

	/**
	 * One horizontal layout per grid row, filled by addCol before being added to
	 * albumLinearLayout.
	 */
	LinearLayout mlinearlayout[] = new LinearLayout[ROW];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.album);

		playDataDao = new PlayDataDao(getApplicationContext());
		// The same params object is shared by all three rows; its 30 px top margin spaces them
		// apart.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 30, 0, 0);

		for (int i = 0; i < ROW; i++) {
			LinearLayout linearlayout = new LinearLayout(
					getApplicationContext());
			linearlayout.setLayoutParams(lp);
			linearlayout.setGravity(Gravity.CENTER);
			mlinearlayout[i] = linearlayout;
		}

		// addCol must run after the rows exist and after playDataDao is created, since it reads
		// play records and adds views to mlinearlayout.
		albumLinearLayout = (LinearLayout) findViewById(R.id.albumLinearLayout);
		addCol();

		for (int i = 0; i < mlinearlayout.length; i++) {
				albumLinearLayout.addView(mlinearlayout[i]);
		}

		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();
		
		characterImageDao = new CharacterImageDao(getApplicationContext());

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

	@Override
	public void onResume() {
		super.onResume();

		mySound = new MySound(this);
	}

	@Override
	public void onDestroy() {
		ZenmeLioConfig.destroy();

		super.onDestroy();
	}

	// ////////////////////////////////////////////////////////////////////////
	// 列を作る
	// ////////////////////////////////////////////////////////////////////////
	private void addCol() {
		// index is the row being filled; special stays 0 here, so turn is just i % 3.
		int index = 0;
		int special = 0;

		// Loads records 1 to 9 in order; the row index moves on after i = 3, 6 and 9, so ids 1-3
		// land in row 0, 4-6 in row 1 and 7-9 in row 2. After i = 9 index becomes 3, but the loop
		// ends, so no fourth row is touched.
		for (int i = 1; i <= 9; i++) { // 画像を表示
			playData = playDataDao.selectById(i);
			mlinearlayout[index].addView(characterImageView(index, i, special, false));
			
			int turn = (i + special) % COL;
			if (turn == 0) {
				index++;
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// キャラクター画像を作成
	// //////////////////////////////////////////////////////////////////////////
	private ImageView characterImageView(int index, int i, int special, boolean isSpecial) {

		ImageView chara = new ImageView(getApplicationContext());

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				/* 幅 */LinearLayout.LayoutParams.WRAP_CONTENT,
				/* 高さ */LinearLayout.LayoutParams.WRAP_CONTENT/* ,重み */
		);
		chara.setLayoutParams(llp);
		// The view id carries the record id so onClick can tell which character was tapped.
		chara.setId(playData.getId());

		// 横間隔
		int middle = index * COL + 2;
		// middle is the center icon of the row: row 0 gives 2, row 1 gives 5, row 2 gives 8, and
		// only that icon gets 40 px on each side. The margins go onto the params object already
		// attached to the view.
		if (i == middle) {
			// 左上右下
			llp.setMargins(40, 0, 40, 0);
		}

		int resourceid;
		String fileName;
		// A play value of 1 marks the character as unlocked: it gets its icon, looked up by name
		// among the xml resources, and a click listener. Any other value shows the coming-soon
		// drawable and leaves the icon unclickable. Example: an unlocked id 4 uses
		// "character_icon_4_1". getIdentifier returns 0 when no resource matches that name.
		if (playData.getPlay() == 1) {
			fileName = "character_icon_" + playData.getId() + "_1";
			resourceid = getResources().getIdentifier(fileName, "xml", this.getPackageName());
			chara.setOnClickListener(this);
		} else {
			fileName = "character_comingsoon_" + playData.getId();
			resourceid = getResources().getIdentifier(fileName, "drawable",this.getPackageName());
		}
		
		chara.setBackgroundResource(resourceid);

		return chara;
	}

	// //////////////////////////////////////////////////////////////////////////
	// 各ボタンクリック
	// //////////////////////////////////////////////////////////////////////////
	public void onClick(View v) {
		
		// mySound is created in onResume, so it exists by the time a click can arrive.
		mySound.play(R.raw.se_02);

		// Only characters with at least one image whose open flag is 1 lead to the selection
		// screen; otherwise a message dialog is shown instead.
		if (characterImageDao.countOpenImage(v.getId()) != 0) {
			Intent i = new Intent(getApplicationContext(),AlbumSelectActivity.class);
			i.putExtra("characterId", v.getId());
			startActivity(i);
		} else {
			dialog(getString(R.string.not_get_image));
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// トップページへ戻る
	// //////////////////////////////////////////////////////////////////////////
	public void back(View v) {
		mySound.play(R.raw.se_02);

		finish();
	}

	// //////////////////////////////////////////////////////////////////////////
	// onPause
	// //////////////////////////////////////////////////////////////////////////
	@Override
	public void onPause() {

		super.onPause();

		try {
			// Blocks the UI thread for one second before pausing ZenmeLioConfig and releasing the
			// sound player.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		ZenmeLioConfig.pause();
		
		// Pairs with the new MySound in onResume; the next onResume makes a fresh player.
		mySound.release();
	}

	// //////////////////////////////////////////////////////////////////////////
	// onRestart
	// //////////////////////////////////////////////////////////////////////////
	@Override
	protected void onRestart() {
		super.onRestart();

		ZenmeLioConfig.reStart();
	}

	private void dialog(String message){
		
		// Because the dialog is not cancelable, back presses and outside taps leave it open; only
		// OK closes it.
		new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            /** OKをタップした時の処理 */
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.cancel();
            }
        })
        .setCancelable(false)
        .show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// When push_menu returns false the activity finishes; either way the item is reported as
		// handled.
		if ((myMenu.push_menu(item))) {
		} else {
			finish();
		}
		
		return true;
	}
}
