/*
 * Loads a full-screen ad as soon as it is constructed, using the request from
 * AdMob.adRequestCreate. The ad is shown from the load callback, so it appears as soon as loading
 * succeeds. A failed load is only logged, and nothing is shown.
 */
package jp.co.renravia.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 全画面広告を読み込み、読込完了時に表示する。
 */
public class AdMobInterstitial {

	private final String TAG = "AdMobInterstitial";
	private InterstitialAd interstitialAd;

	public AdMobInterstitial(Activity activity, String adUnitId) {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(adUnitId);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				Log.d(TAG, "onAdLoaded 成功 : AdMobInterstitial");
				interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int error) {
				Log.d(TAG, "onAdFailedToLoad 失敗 : AdMobInterstitial");
			}
		});
		interstitialAd.loadAd(AdMob.adRequestCreate());
	}
}
