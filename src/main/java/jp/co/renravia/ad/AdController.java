package jp.co.renravia.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import jp.co.renravia.ad_util.IabHelper;
import jp.co.renravia.ad_util.IabResult;
import jp.co.renravia.ad_util.Inventory;
import jp.co.renravia.ad_util.Purchase;

public class AdController {

	public final static int DYNAMIC = 0;
	public final static int STATIC = 1;
	public final static int ID = 1;
	private int mode;

	private WeakReference<AdController> wrAdController;
	private AdControllerListener mAdControllerListener;

	private AdMob mAdMob;
	private View adMobView;

	private final String TAG = "AdController";

	private Boolean stateAdMob;
	private boolean mDisableAd;

	private String admob_AD_UNIT_ID;
	Context context;

	// In app billing
	// The helper object
	IabHelper mHelper;

	// 課金セットアップの結果
	IabResult iabResult;

	// SKU for our product: disable ad
	public static final String SKU_REMOVEADS = "disable_ad";
	private String base64EncodedPublicKey;

	// 動的な広告の表示
	public AdController(String admob_AD_UNIT_ID, Context context,
			String base64EncodedPublicKey, AdControllerListener lis) {
		setMode(DYNAMIC);
		this.admob_AD_UNIT_ID = admob_AD_UNIT_ID;
		this.context = context;
		this.base64EncodedPublicKey = base64EncodedPublicKey;
		this.mAdControllerListener = lis;
		initInAppBilling();
	}

	// 固定の広告の表示
	public AdController(String admob_AD_UNIT_ID, View adMobView,
			Context context, String base64EncodedPublicKey, AdControllerListener lis) {
		setMode(STATIC);
		this.admob_AD_UNIT_ID = admob_AD_UNIT_ID;
		this.adMobView = adMobView;
		this.adMobView.setVisibility(View.GONE);
		this.context = context;
		this.base64EncodedPublicKey = base64EncodedPublicKey;
		this.mAdControllerListener = lis;
		initInAppBilling();
	}

	/*
	 * In app billing
	 */
	private void initInAppBilling() {
		// 実行されるまで広告は表示させない。
		this.stateAdMob = false;
		// AdMobに渡す自身への弱参照
		wrAdController = new WeakReference<AdController>(this);

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		if (base64EncodedPublicKey == null) {
			// 公開鍵が無ければ課金確認をせず広告を表示
			ads(false);
		} else {
			mHelper = new IabHelper(context, base64EncodedPublicKey);
			mHelper.enableDebugLogging(false);
			// start the setup. This is asynchronous and will call us back when
			// the setup is completed.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					setIabResult(result);

					if (!result.isSuccess()) {
						// Oh noes, there was an error trying to set up
						// billing.
						ads(false);
					} else
						// IAB is fully set up. Now, let's get an inventory of
						// stuff we own.
						mHelper
								.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}

	/*
	 * In app billing
	 * 
	 * setIabResult
	 */
	public void setIabResult(IabResult iabResult) {
		this.iabResult = iabResult;
	}

	/*
	 * In app billing
	 * 
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		@SuppressWarnings("unused")
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics: 1. If two
		 * different users purchase an item, the payload is different between
		 * them, so that one user's purchase can't be replayed to another user.
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	/*
	 * In app billing
	 * 
	 * Listener that's called when we finish querying the items and subscriptions we
	 * own
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// Is it a failure?
			if (result.isFailure()) {
				ads(false);
				return;
			}

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_REMOVEADS);
			ads((premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)));
		}
	};

	/*
	 * 広告の処理
	 */
	private void ads(boolean b) {
		mDisableAd = b;

		if (b == false) {
			if (this.mAdMob != null)
				this.mAdMob.onDestroy();
			switch (getMode()) {
			case DYNAMIC:
				this.mAdMob = new AdMob(wrAdController.get(),
						admob_AD_UNIT_ID, context);
				break;
			case STATIC:
				this.mAdMob = new AdMob(wrAdController.get(),
						admob_AD_UNIT_ID, adMobView);
				break;
			default:
				break;
			}
			if (mAdControllerListener != null)
				setAdListener();
		} else {
			// 広告が無効であることを通知
			if (mAdControllerListener != null)
				mAdControllerListener
						.onAdOk(ID);
		}
	}

	/*
	 * AdMobの広告がロードされなかった時に呼ばれる。（ログ出力のみ）
	 */
	public void mediba_ad() {
		switch (getMode()) {
		case DYNAMIC:
			Log.d(TAG, "AdMob 失敗  mediba ad (Java) を取得");
			break;
		case STATIC:
			Log.d(TAG, "AdMob 失敗  mediba ad (XML) を取得");
			break;
		default:
			break;
		}
	}

	public void reStart() {
		ads(mDisableAd);
	}

	// AdMobにライフサイクルを渡す。
	public void onResume() {
		if (mAdMob != null) {
			mAdMob.onResume();
		}
	}

	public void onPause() {
		if (mAdMob != null) {
			mAdMob.onPause();
		}
	}

	public void onDestroy() {
		if (mAdMob != null) {
			mAdMob.onDestroy();
		}

		if (mHelper != null) {
			// セットアップ完了前なら結果はまだ無い
			if (iabResult != null && iabResult.isSuccess())
				mHelper.dispose();
			mHelper = null;
		}
	}

	/*
	 * 広告の読込完了を通知するリスナーを設定
	 */
	private void setAdListener() {
		mAdMob.setAdListener(mAdControllerListener);
	}

	public View getAdLinearLayout() {
		if (mDisableAd)
			return new LinearLayout(context);
		return stateAdMob ? mAdMob.getAdView() : null;
	}

	public Boolean getStateAdMob() {
		return stateAdMob;
	}

	public void setStateAdMob(Boolean stateAdMob) {
		this.stateAdMob = stateAdMob;
	}

	public AdControllerListener getAdControllerListener() {
		return mAdControllerListener;
	}

	public void setAdControllerListener(
			AdControllerListener mAdControllerListener) {
		this.mAdControllerListener = mAdControllerListener;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public View getAdMobView() {
		return adMobView;
	}

	public void setAdMobView(View adMobView) {
		this.adMobView = adMobView;
	}
	
}
