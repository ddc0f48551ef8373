package com.callador.worldwarII.ads;

import android.view.View;

/**
 * Hides the banner, keeping its place in the layout; runs on the UI thread.
 */
final class HideAdTask implements Runnable {
	private final AdBanner banner;

	HideAdTask(AdBanner banner) {
		this.banner = banner;
	}

	public final void run() {
		// INVISIBLE rather than GONE, so the views around the banner keep their positions.
		banner.adView.setVisibility(View.INVISIBLE);
	}
}
