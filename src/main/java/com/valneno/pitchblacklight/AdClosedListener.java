/*
 * Connects the interstitial ad's close event to the activity, which then reloads the ad and opens
 * the settings screen, in that order.
 */
package com.valneno.pitchblacklight;

import com.google.android.gms.ads.AdListener;

/**
 * When the interstitial closes, the next one is loaded and the settings screen opens.
 */
class AdClosedListener extends AdListener {
	private final MneSimLightActy activity;

	AdClosedListener(MneSimLightActy activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		// Reloading before opening settings means isLoaded() is already true again once the close
		// has been handled.
		activity.loadAdRequest();
		activity.openSettingsActivity();
	}
}
