// Stand-in for Google Mobile Ads' AdSize (the ads SDK is not rebuilt here): the banner size only.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	/** Size in dp. */
	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
