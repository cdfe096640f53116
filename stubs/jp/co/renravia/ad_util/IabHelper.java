// Stand-in for the in-app billing helper IabHelper (billing is not rebuilt here): setup succeeds and
// the inventory it reports is always empty, so nothing is ever paid.
package jp.co.renravia.ad_util;

import android.content.Context;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(
				new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK),
				new Inventory());
	}

	public void dispose() {
	}
}
