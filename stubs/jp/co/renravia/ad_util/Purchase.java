// Stand-in for the in-app billing helper's Purchase (billing is not rebuilt here).
package jp.co.renravia.ad_util;

public class Purchase {

	public String getDeveloperPayload() {
		return null;
	}
}
