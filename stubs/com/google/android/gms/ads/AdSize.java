// Stand-in for Google Mobile Ads (not the real SDK): requests nothing, never shows an ad.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
