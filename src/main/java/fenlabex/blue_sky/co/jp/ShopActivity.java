/*
 * Shows a shop for one character. Image entries for that character are read through
 * CharacterImageDao and shown as icons in a row inside ShopLinearLayout. Tapping an icon shows a
 * purchased message when its open flag is 1 and otherwise starts in-app billing for its product
 * name. Each lifecycle callback is forwarded to Billing. MySound is created in onResume and
 * released in onPause, so the click sounds depend on the activity being resumed.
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

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.MySound;

import java.util.ArrayList;

import shop.blue_sky.co.jp.Billing;

public class ShopActivity extends Activity implements View.OnClickListener {
	//枚数
	private final int ROW = 1;
	private final int COL = 3;
	/* component */
	//アニマル
	private LinearLayout[] mlinearlayout = new LinearLayout[ROW];
	/**
	 * Taken from the launching intent's characterId extra, with 0 when it is absent.
	 */
	private int characterId;
	/**
	 * Image entries for characterId; a list position matches the view id of its icon.
	 */
	private ArrayList<CharacterImage> ciList;
	public ZenmeLioConfig ZenmeLioConfig;
	private Billing billing;
	private LinearLayout shopLinearLayout;	
	private MySound mySound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.shop);
		
		Intent intent = getIntent();
		characterId = intent.getIntExtra("characterId",0);
		
		LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearlayout_;
		// Each row gets a 30-pixel top margin.
		layoutParams_.setMargins(0, 30, 0, 0);
		
		for(int i=0;i<ROW;i++){
			linearlayout_ = new LinearLayout(getApplicationContext());
			linearlayout_.setLayoutParams(layoutParams_);
			linearlayout_.setGravity(Gravity.CENTER);
			mlinearlayout[i] =linearlayout_;
		}
		
		shopLinearLayout = (LinearLayout)findViewById(R.id.ShopLinearLayout);
		
		for(int i=0;i<mlinearlayout.length;i++){
			shopLinearLayout.addView(mlinearlayout[i]);
		}
		
		createCharacterImageData();	
		characterIcon();
		
		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();
		//課金
		billing = new Billing(this);
		billing.onCreate();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void createCharacterImageData(){
    	CharacterImageDao characterImageDao = new CharacterImageDao(getApplicationContext());
    	ciList = characterImageDao.selectByCharacterId(characterId);
	}
	
	private void characterIcon(){
		int index = 0;
		for(int i=0;i<ciList.size();i++){
			ImageView chara = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			chara.setLayoutParams(layoutParams);
			// The view id is the list position, which onClick uses to look up the tapped entry.
			chara.setId(i);
			layoutParams.setMargins(20, 0, 20, 0);

			String fileName = ciList.get(i).getSmallImage();
			// The icon background is looked up as an xml resource named by the entry's small
			// image.
			int resourceid = getResources().getIdentifier(fileName, "xml", getPackageName());
	        chara.setOnClickListener(this);
	        chara.setBackgroundResource(resourceid);
	        mlinearlayout[index].addView(chara);
	        if(i%3==0 && i!=0){
	        	index++;
	        }
		}
	}
	@Override
	public void onClick(View view) {
		mySound.play(R.raw.se_02);
		// Any open value other than 1 goes to billing with that entry's product name.
		if(ciList.get(view.getId()).getOpen() == 1){
	    	//購入履歴にあるか判断
	    	//購入履歴アラート
	    	purchasedDialog(R.string.paymentMessage);
		}else{
			billing.inAppBilling(ciList.get(view.getId()).getProductName());
		}
    }
	
    public void back(View v){
    	mySound.play(R.raw.se_02);
    	finish();
    }
   
    public void show(View view){
    	mySound.play(R.raw.se_02);
    	Intent i = new Intent(getApplicationContext(),AlbumActivity.class);
		startActivity(i);
    }
    
    /**
     * Only the OK button closes this dialog.
     */
    private void purchasedDialog(int paymentmessage){
    	 new AlertDialog.Builder(this)
    	 .setMessage(paymentmessage)
         .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
            		 dialog.cancel();
                 }
         })
         .setCancelable(false)//戻るでダイアログが消えないようにする
         .show();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		//課金
		billing.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		billing.onResume();
		// A new MySound is made on every resume and released in onPause.
		mySound = new MySound(this);
	}

	@Override
    protected void onRestart() {
        super.onRestart();
        ZenmeLioConfig.reStart();
        //課金
        billing.onRestart();
        // Reloads ciList so onClick reads current open flags; the icons already shown are kept.
        createCharacterImageData();
    }
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Blocks the UI thread for one second before the ad is paused and the sound released.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        ZenmeLioConfig.pause();
        mySound.release();
		//課金
        billing.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ZenmeLioConfig.destroy();
        //課金
		billing.onDestroy();
		// Runs after super.onDestroy and after the ad and billing are torn down.
		ActivityFinalize.finalize(this);
	}
}
