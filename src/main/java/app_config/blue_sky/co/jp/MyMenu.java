/*
 * Handles options-menu selections for an activity: the how-to-play item opens a locale-specific
 * web page. Two helpers set the BGM and vibration item titles from the stored preferences.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

import fenlabex.blue_sky.co.jp.R;

public class MyMenu extends Activity {
	public Activity activity;
	private MyPreference myPreference;

	public MyMenu(Activity activity){
		this.activity = activity;
		myPreference = new MyPreference(this.activity.getApplicationContext());
	}
											
	/**
	 * メニュー表示処理
	 * @param menu メニューインスタンス
	 */
	public void setTitle(Menu menu){
	}

	/**
	 * メニュー押下処理
	 * @param item 押下されたアイテム
	 * @return 押下処理後に元の画面に戻るか（true:戻らない、false：戻る（分析の場合かならず戻す））
	 */
	public boolean push_menu(MenuItem item){
		boolean ret = true;
		switch (item.getItemId()){
		 // 遊び方
		case R.id.menu_dialog2:
			Uri uri = Uri.parse(Url.setMlLangURL(Locale.getDefault(), Url.HOW_TO_PLAY[Url.getUrlIndex()]));
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(i);
		}
		
		// ret is never changed, so this returns true for every item and callers such as
		// RankingActivity do not finish.
		return ret;
	}
	
	/**
	 * BGMのON/OFF設定値を変更する
	 * @param item：インフレータから生成されたMenuItem
	 */
	private void setBgmTitle(MenuItem item){
		String str;
		// The title names the action a tap would take: with BGM on it shows the off label, and
		// with BGM off the on label.
		if (myPreference.getBgm()){
			str = activity.getString(R.string.menu_bgm_off);
		}else{
			str = activity.getString(R.string.menu_bgm_on);
		}

		item.setTitle(str);
	}

	/**
	 * バイブレーションのON/OFF設定値を変更する
	 * @param item：インフレータから生成されたMenuItem
	 */
	private void setVibrationTitle(MenuItem item){
		String str;
		if (myPreference.isVibrate()){
			str = activity.getString(R.string.menu_vibration_off);
		}else{
			str = activity.getString(R.string.menu_vibration_on);
		}

		item.setTitle(str);
	}
}
