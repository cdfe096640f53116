/*
 * Shows one character's album: its name and a row of image thumbnails read from the
 * character_image table, and opens the full image when an unlocked thumbnail is tapped. onCreate
 * reads the character id from the launching intent, sets the name, builds the thumbnails through
 * characterIcon, and only then adds the row to the screen. characterIcon keeps the loaded list in
 * ciList and gives each thumbnail its list position as view id, which openOnClickListener uses to
 * find the record. The sound player used by every click handler is made in onResume and released
 * in onPause.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app_config.blue_sky.co.jp.MySound;

import java.util.ArrayList;

public class AlbumSelectActivity extends Activity {

	public ZenmeLioConfig ZenmeLioConfig;

	private MySound mySound;

	private LinearLayout albumLinearLayout;
	
	/**
	 * One row of three; characterIcon puts thumbnails into this row array.
	 */
	final private int ROW = 1;
	final private int COL = 3;

	LinearLayout mlinearlayout[] = new LinearLayout[ROW];

	/**
	 * Read from the intent extra "characterId", which AlbumActivity sets from the tapped icon's
	 * id; 0 when the extra is absent.
	 */
	private int characterId;
	
	/**
	 * Filled by characterIcon and read by openOnClickListener through the tapped view's id, so its
	 * order must match the views built from it.
	 */
	private ArrayList<CharacterImage> ciList; 


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.album_select);
		
		characterId = getIntent().getIntExtra("characterId",0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 30, 0, 0);

		for (int i = 0; i < ROW; i++) {
			LinearLayout linearlayout = new LinearLayout(getApplicationContext());
			linearlayout.setLayoutParams(lp);
			linearlayout.setGravity(Gravity.CENTER);
			mlinearlayout[i] = linearlayout;
		}

		albumLinearLayout = (LinearLayout) findViewById(R.id.albumLinearLayout2);
		
		// The name comes from a string resource named "character_name_" plus the id, e.g.
		// "character_name_4"; the resource id found is what setText receives.
		int resourceid = getResources().getIdentifier("character_name_" + characterId,"string", getPackageName());
		
		TextView characterName = (TextView) findViewById(R.id.CharacterNameTextView);
		characterName.setText(resourceid);
	
		characterIcon();

		for (int i = 0; i < mlinearlayout.length; i++) {
				albumLinearLayout.addView(mlinearlayout[i]);
		}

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

	// ////////////////////////////////////////////////////////////////////////
	// キャラクターアイコンを表示
	// ////////////////////////////////////////////////////////////////////////
	private void characterIcon() {

		// A DAO on the application context, which opens and closes its own database for this
		// query.
		CharacterImageDao characterImageDao = new CharacterImageDao(getApplicationContext());
		
		ciList = characterImageDao.selectByCharacterId(characterId);
		
		int index = 0;
		for (int i = 0; i < ciList.size(); i++) { // 画像を表示
			ImageView chara = new ImageView(getApplicationContext());

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			chara.setLayoutParams(llp);
			// The view id is the list position, not the record id.
			chara.setId(i);

			// middle is the position that gets a 40 px left margin; for index 0 that is position
			// 1, which separates the second thumbnail from the first.
			int middle = index * 3 + 1;
			if ( i == middle ) { // 横間隔
				 llp.setMargins(40, 0, 0, 0);
			}
			
			// Every thumbnail starts with the character's secret drawable; only open images
			// replace it.
			String characterSecretFileName = FileName.createCharacterSecretFileName(characterId);
			int resourceid = getResources().getIdentifier(characterSecretFileName, "drawable", this.getPackageName());
			
			String fileName;
			// An open value of 1 shows the small image, found by name among the xml resources, and
			// opens the big image on tap. Any other value keeps the secret drawable and shows the
			// locked dialog on tap.
			if ( ciList.get(i).getOpen() == 1 ) {
				
				fileName = ciList.get(i).getSmallImage();
				
				resourceid = getResources().getIdentifier(fileName, "xml", this.getPackageName());
				chara.setOnClickListener(openOnClickListener);
			} else {
				chara.setOnClickListener(notOpenOnClickListener);
			}
			chara.setBackgroundResource(resourceid);
			
			  mlinearlayout[index].addView(chara);
			
			// index advances only after positions 3, 6 and so on, so positions 0 to 3 all go into
			// the first row.
			if ((i % 3) == 0) {
				if ( i != 0 ) {
					index++;
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// //////////////////////////////////////////////////////////////////////////

	// サブ画像クリック
	private View.OnClickListener openOnClickListener = new View.OnClickListener() {

		public void onClick(View arg0) {

			mySound.play(R.raw.se_02);
			
			// Relies on the view id being the ciList position set in characterIcon.
			CharacterImage ci = ciList.get(arg0.getId());
			
			String fileName = ci.getBigImage();
			
			// ShowActivity receives the character id and the big image's file name as extras.
			Intent i = new Intent(getApplicationContext(), ShowActivity.class);
			i.putExtra("characterId", characterId);
			i.putExtra("characterImage", fileName);
			startActivity(i);
		}
	};
	
	// 未開放画像クリック
	private View.OnClickListener notOpenOnClickListener = new View.OnClickListener() {

		public void onClick(View arg0) {

			mySound.play(R.raw.se_02);
			
			notOpenDialog(R.string.notOpenDialogMessage);
		}
	};
	
	// //////////////////////////////////////////////////////////////////////////
	// アルバムページへ戻る
	// //////////////////////////////////////////////////////////////////////////
	public void back(View v) {
		mySound.play(R.raw.se_02);

		finish();
	}

	// //////////////////////////////////////////////////////////////////////////
	// onResume
	// //////////////////////////////////////////////////////////////////////////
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

	// //////////////////////////////////////////////////////////////////////////
	// onPause
	// //////////////////////////////////////////////////////////////////////////
	@Override
	public void onPause() {

		super.onPause();

		try {
			// Blocks the UI thread for one second before pausing ZenmeLioConfig and releasing the
			// player made in onResume.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ZenmeLioConfig.pause();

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
	
	private void notOpenDialog(int dialogMessage){
		
		// Not cancelable, so only the OK button closes the dialog.
		new AlertDialog.Builder(this).setMessage(dialogMessage).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.cancel();
            }
        }).setCancelable(false).show();
	}
}
