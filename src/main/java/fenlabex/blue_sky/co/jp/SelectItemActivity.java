/*
 * Shop menu that routes to the character shop (ProductSelectActivity) and the voice shop
 * (SelectCharacterVoiceActivity), and starts in-app purchases of "adv_1_001" and "timer_0_000".
 * Before buying either product it checks whether the product is already owned and, if so, shows a
 * non-cancelable message instead. Billing and ZenmeLioConfig are created in onCreate and driven
 * through the lifecycle methods. MySound is created in onResume and released in onPause, and each
 * button handler plays a sound with it.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.MySound;

import shop.blue_sky.co.jp.Billing;
import shop.blue_sky.co.jp.PurchaseDao;

public class SelectItemActivity extends Activity {
	
	//zenmelio
	public ZenmeLioConfig ZenmeLioConfig;
	
	/**
	 * Null until the first onResume; onPause releases it and the next onResume replaces it.
	 */
	private MySound mySound;

	private MyMenu myMenu;
	
	private Billing billing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.select_item);

		myMenu = new MyMenu(this);
		
		//zenmelio
		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();
		
		//inapp
		billing = new Billing(this);
		// Created here, before onStart and onResume call into it.
		billing.onCreate();

	}

	@Override
	public void onStop(){
		super.onStop();
	}

	/**
	 * Closes this activity.
	 */
	public void back(View v) {
		mySound.play(R.raw.se_02);
		finish();
	}

	/**
	 * Opens the character shop.
	 */
	public void characterShopImageButtonClick(View v) {
		mySound.play(R.raw.se_02);

		Intent i = new Intent(getApplicationContext(), ProductSelectActivity.class);
		startActivity(i);
	}
	
	/**
	 * Starts the purchase of the ad removal unless it is already bought.
	 */
	public void adViewrShopImageButtonClick(View v) {
		mySound.play(R.raw.se_02);
		if(!ZenmeLioConfig.callIsByAdvMethod()){
			billing.inAppBilling("adv_1_001");
		}else{
			purchasedDialog(R.string.paymentMessage);
		}
	}

	/**
	 * Opens the voice shop.
	 */
	public void voiceShopImageButtonClick(View v) {
		mySound.play(R.raw.se_02);

		Intent i = new Intent(getApplicationContext(), SelectCharacterVoiceActivity.class);
		startActivity(i);
	}

	/**
	 * Starts the purchase of the timer unless it is already bought.
	 */
	public void timerShopImageButtonClick(View v) {
		mySound.play(R.raw.se_02);
		// The timer's purchase state comes from PurchaseDao, not from ZenmeLioConfig as for the ad
		// product.
		PurchaseDao purchaseDao = new PurchaseDao(getApplicationContext());
		// A new PurchaseDao per tap, so the check reads the stored state at the moment of the tap.
		boolean isProductId = purchaseDao.isSelectProductId("timer_0_000");
		if(!isProductId){
			billing.inAppBilling("timer_0_000");
		}else{
			purchasedDialog(R.string.paymentMessage);
		}
	}
	
	
	/**
	 * Shows a message that the item has already been purchased.
	 */
	private void purchasedDialog(int paymentmessage){
		// Non-cancelable: only the OK button dismisses the message.
		new AlertDialog.Builder(this).setMessage(paymentmessage)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
	}
	
	protected void onStart() {
		super.onStart();
		//inapp
		billing.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// sound
		mySound = new MySound(this);
		//inapp
		billing.onResume();
	}
	
	protected void onRestart() {
	    super.onRestart();
	   ZenmeLioConfig.reStart();
	   //inapp
	   billing.onRestart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {Thread.sleep(1000);} catch (InterruptedException e1) { e1.printStackTrace(); }
		ZenmeLioConfig.pause();
		mySound.release();
		//inapp
		billing.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		ZenmeLioConfig.destroy();
		
		//inapp
		billing.onDestroy();
		
		ActivityFinalize.finalize(this);
	}
	
	
	/******************************
	 * optionMenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A false result from push_menu finishes the activity; the item is reported as handled
		// either way.
		if(!myMenu.push_menu(item)){
			finish();
		}
		return true;
	}
}
