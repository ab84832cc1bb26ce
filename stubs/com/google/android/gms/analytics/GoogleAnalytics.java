// Stand-in for the analytics service: no analytics service is reachable here, so it records nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	/** Called once at start; records nothing here. */
	public void i() {
	}
}
