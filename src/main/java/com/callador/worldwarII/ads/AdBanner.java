/*
 * Wraps a banner AdView. A non-null unit id builds a hidden banner and requests an ad at once,
 * while a null id leaves no view and sets the disabled flag. show and hide post tasks to the UI
 * thread only when a view exists and the banner is not disabled.
 */
package com.callador.worldwarII.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * GoogleAd
 * 
 */
public final class AdBanner implements AdManager {
	private boolean disabled;

	private Activity activity;
	AdView adView;

	public AdBanner(Activity activity, String adUnitId) {
		this.activity = activity;
		if (adUnitId != null) {
			adView = new AdView(activity);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(adUnitId);
			// The banner starts hidden while its ad loads.
			adView.setVisibility(View.GONE);
			if (!disabled) {
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				adView.loadAd(adRequest);
			}
		} else
			disabled = true;
	}

	@Override
	public final void show() {
		if (adView != null && !disabled) {
			activity.runOnUiThread(new ShowAdTask(this));
		}
	}

	@Override
	public final void setDisabled(boolean disabled) {
		// Without a view the flag stays true, so show and hide remain no-ops whatever is passed
		// here.
		if (adView == null)
			this.disabled = true;
		else
			this.disabled = disabled;
	}

	@Override
	public final void hide() {
		if (adView != null && !disabled
				&& View.INVISIBLE != adView.getVisibility()) {
			activity.runOnUiThread(new HideAdTask(this));
		}
	}

	@Override
	public final View getAdView() {
		return adView;
	}

}
