// Stand-in for the in-app billing service's constants (billing is not rebuilt here).
package shop.blue_sky.co.jp;

public class Consts {

	/** PURCHASED comes first: PurchaseDatabase treats ordinal 0 as bought. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR
	}
}
