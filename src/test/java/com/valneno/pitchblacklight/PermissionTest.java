/*
 * Checks the camera permission flow started by the main light button: a request when the
 * permission is missing, the snackbar texts, grant, deny or cancel, and the rationale snackbar
 * whose action issues the request.
 */
package com.valneno.pitchblacklight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class PermissionTest extends AppTestBase {
	private static final String[] CAMERA = {Manifest.permission.CAMERA};

	private void assertCameraRequested() {
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(CAMERA, request.requestedPermissions);
		// Request code 0 is the one that both the main button and PermissionRequestListener use.
		assertEquals(0, request.requestCode);
	}

	@Test
	public void mainButtonAsksForCameraAndGrantTurnsLightOn() throws Exception {
		start();
		click(R.id.tbt_mainlight);
		assertEquals(activity.getString(R.string.snackbar_camera_available_not), snackbar());
		assertCameraRequested();
		assertFalse(activity.mainButtonClicked);

		grantCamera();
		// Robolectric never answers a request by itself, so the test calls the callback. Granting
		// first keeps the shadow's permission state in line with the result it passes in.
		activity.onRequestPermissionsResult(0, CAMERA, new int[] {0});
		waitFor("torch on", this::torch);
	}

	@Test
	public void deniedOrCancelledRequestSaysDenied() {
		start();
		// {-1} is PERMISSION_DENIED. {} is what a cancelled request gives, and ArrayChecks.allZero
		// also treats it as not granted.
		for (int[] results : new int[][] {{-1}, {}}) {
			click(R.id.tbt_mainlight);
			activity.onRequestPermissionsResult(0, CAMERA, results);
			idle();
			assertEquals(activity.getString(R.string.snackbar_camera_request_denied), snackbar());
			assertFalse(activity.mainButtonClicked);
		}
	}

	@Test
	public void rationaleSnackbarOkAsksForCamera() {
		// With the rationale flag true, a tap shows the explaining snackbar and does not request.
		// The null last request proves that no request was made.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		start();
		click(R.id.tbt_mainlight);
		assertEquals(activity.getString(R.string.snackbar_camera_access_required), snackbar());
		assertNull(shadowOf(activity).getLastRequestedPermission());

		activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
		assertCameraRequested();
	}
}
