/*
 * Snackbar action that starts the runtime camera permission request. The answer comes back through
 * the activity's onRequestPermissionsResult.
 */
package com.valneno.pitchblacklight;

import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * OK on the rationale snackbar: asks for the camera permission with request code 0.
 */
class PermissionRequestListener implements View.OnClickListener {
	private final MneSimLightActy activity;

	PermissionRequestListener(MneSimLightActy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The tests check for request code 0 when they verify this request.
		ActivityCompat.requestPermissions(activity, MneSimLightActy.cameraPermissions, 0);
	}
}
