package com.callador.worldwarII.ads;

import android.view.View;

/**
 * Shows and hides the ad banner laid over the game view.
 */
public interface AdManager {
	/**
	 * View changes must happen on the UI thread, as Android requires.
	 */
	void show();

	void setDisabled(boolean disabled);

	void hide();

	/**
	 * The banner's view, or null when there is none.
	 */
	View getAdView();
}
