// Stand-in for the in-app billing helper's Inventory (billing is not rebuilt here): the store stand-in
// sells nothing, so nothing is owned.
package jp.co.renravia.ad_util;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
