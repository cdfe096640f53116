/*
 * Loads one AdMob banner and reports the result to an AdController. In DYNAMIC mode it builds the
 * AdView itself and wraps it in a LinearLayout; in STATIC mode it uses a view the caller supplies.
 * Both constructors attach the load listener before requesting the ad, so each load result updates
 * the controller's state and can notify its listener.
 */
package jp.co.renravia.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMob extends Activity {

	private final String TAG = "AdMob";
	private AdView adView;
	private LinearLayout adMobLinearLayout;
	private AdController mAdController;
	private AdControllerListener mAdControllerListener;
	/**
	 * Counts successful loads so that onAdOk fires at most once, on the first load.
	 */
	private int refreshedAdCount;

	// リスナーに通知する広告の識別子
	public final static int ID = 2;

	// DYNAMIC
	public AdMob(AdController ac, String AD_UNIT_ID, Context context) {
		preprocessing(ac, AD_UNIT_ID);
		adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		// 広告のIDを用意します
		adView.setAdUnitId(AD_UNIT_ID);
		adMobLinearLayout = new LinearLayout(context.getApplicationContext());
		adMobLinearLayout.addView(adView);
		adMobInit();
	}

	// STATIC
	public AdMob(AdController ac, String AD_UNIT_ID, View view) {
		preprocessing(ac, AD_UNIT_ID);
		adView = (AdView) view;
		adMobInit();
	}

	private void preprocessing(AdController ac, String AD_UNIT_ID) {
		this.mAdController = ac;
	}

	private void adMobInit() {
		setAdMobListener();

		adView.loadAd(adRequestCreate());

		Log.d(TAG, "AdMob 読込開始");
	}

	/**
	 * Builds a request that marks the emulator and the listed devices as test devices, so those
	 * devices receive test ads.
	 */
	public static AdRequest adRequestCreate() {
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		return new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).addTestDevice(
				"50F966CAE29F69A10CF6423A0B10C596").addTestDevice(
				"32A637881004779D2E82C9EE20B9B34A").addTestDevice(
				"E44F52E8F88D762B15DD2EB950D2C659").addTestDevice(
				"D415ECAD0C30F7F82188A2CC94145E89").addTestDevice(
				"DBE2491E4B410104EC5FCE6FE1CAB3AB").addTestDevice(
				"61C2E12DDBB2968AE379B533EB40AD98").addTestDevice(
				"C6F470DEE61EB65658BF51FD08E0B1F2").addTestDevice(
				"984488EB23F101EACFF15FB56BD2CA7C").addTestDevice(
				"4D60819E7ED0F3F6E563FBBAD24B3E98").addTestDevice(
				"EDFC3BEDE434FD38AA0D8E9C08BC1B4F").addTestDevice(
				"950A0C97FFB4BD56C15D0E6C5EB39513").build();
	}

	/*
	 * 広告の読込結果を受け取るリスナー
	 */
	private void setAdMobListener() {
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				Log.d(TAG, "onAdLoaded 成功 : AdMob");

				refreshedAdCount++;
				mAdController.setStateAdMob(true);
				// The controller hid only the STATIC view, so only that view is made visible here.
				if (mAdController.getMode() == AdController.STATIC)
					mAdController.getAdMobView().setVisibility(View.VISIBLE);
				// The notice is sent only if the listener was already set at the first load; later
				// loads only update the state.
				if (mAdControllerListener != null && refreshedAdCount == 1)
					mAdControllerListener.onAdOk(ID);
			}

			@Override
			public void onAdFailedToLoad(int error) {
				Log.d(TAG, "onAdFailedToLoad 失敗 : AdMob");
				// After a failure adView is null, which is why the lifecycle methods below check
				// it first.
				adView.destroy();
				adView = null;
				mAdController.mediba_ad();
			}
		});
	}

	/* 
	 * ライフサイクルをAdViewに渡す
	 */
	public void onResume() {
		if (adView != null)
			adView.resume();
	}

	public void onPause() {
		if (adView != null)
			adView.pause();
	}

	public void onDestroy() {
		if (adView != null)
			adView.destroy();
	}

	/* 
	 * リスナーの設定とLinearLayoutのGetter/Setter
	 */
	public void setAdListener(AdControllerListener ad_lis) {
		this.mAdControllerListener = ad_lis;
	}

	/**
	 * Returns null in STATIC mode, because only the DYNAMIC constructor fills this layout.
	 */
	public LinearLayout getAdView() {
		return adMobLinearLayout;
	}

	public void setAdView(LinearLayout ad) {
		this.adMobLinearLayout = ad;
	}

}
