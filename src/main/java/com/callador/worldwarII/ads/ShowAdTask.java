package com.callador.worldwarII.ads;

import android.view.View;

/**
 * Makes the banner visible; runs on the UI thread.
 */
final class ShowAdTask implements Runnable {
	private final AdBanner banner;

	ShowAdTask(AdBanner banner) {
		this.banner = banner;
	}

	public final void run() {
		// Undoes HideAdTask; the banner never leaves the layout.
		banner.adView.setVisibility(View.VISIBLE);
	}
}
