// Stand-in for the ad service's request: no ad service is reachable here, so it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		/** Adds a test device. */
		public Builder b(String deviceId) {
			return this;
		}

		/** Builds the request. */
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
