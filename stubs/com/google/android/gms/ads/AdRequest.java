// Stand-in for the ad service's request: no ad service is reachable here, so it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		/**
		 * The device id is dropped here, unlike the real builder, which marks that device as a
		 * test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
