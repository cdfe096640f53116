// Stand-in for the in-app billing service (billing is not rebuilt here): billing is supported, and a
// purchase request always comes back unpaid (RESULT_USER_CANCELED).
package shop.blue_sky.co.jp;

import android.content.Context;

public class BillingService {

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.responseCodeReceived(new RequestPurchase(),
				Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public void unbind() {
	}

	public class RequestPurchase {
	}

	public class RestoreTransactions {
	}
}
