/*
 * Checks what a fresh start does: the main screen's views, the standby notification, the camera
 * opened without a permission grant, the agreement and no-flash dialogs and their buttons, a
 * camera that fails to open, and the camera set-up that depends on the device model.
 */
package com.valneno.pitchblacklight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class CameraInUse {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	public void startShowsMainScreenOpensCameraAndAsksForAgreement() {
		start();
		for (int id : new int[] {R.id.toolbar, R.id.tbt_mainlight, R.id.iv_led_green, R.id.bt_strobe,
				R.id.bt_settings, R.id.bt_blinkup, R.id.bt_blinkdown}) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals("[0]", step());
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_linearlayout)).getChildAt(0) instanceof AdView);
		assertNotNull(activity.camera);
		assertEquals(activity.getString(R.string.noti_standby), notification());
		// Preferences are empty in a fresh test, so the agreement dialog shows. Robolectric
		// reports no FEATURE_CAMERA_FLASH unless a test sets it, so the no-flash dialog shows as
		// well.
		assertNotNull(dialog(R.string.agree_on_permissions_content));
		assertNotNull(dialog(R.string.dlg_not_support_led_cntnt));
	}

	@Test
	public void agreeIsSavedAndTheDialogDoesNotComeBack() {
		start();
		// The saved agreement survives the second start within the same test, so that start shows
		// no agreement dialog.
		press(R.string.agree_on_permissions_content, DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
		start();
		assertNull(dialog(R.string.agree_on_permissions_content));
	}

	@Test
	public void noOnTheAgreementClosesTheApp() {
		start();
		press(R.string.agree_on_permissions_content, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noFlashDialogOkClosesAndIgnoreKeepsTheApp() {
		start();
		// NEGATIVE is Ignore, handled by NoOpClickListener, and only closes the dialog. POSITIVE
		// is OK, handled by ExitDialogListener, and finishes the app.
		press(R.string.dlg_not_support_led_cntnt, DialogInterface.BUTTON_NEGATIVE);
		assertNull(dialog(R.string.dlg_not_support_led_cntnt));
		assertFalse(activity.isFinishing());

		start();
		press(R.string.dlg_not_support_led_cntnt, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void phoneWithFlashGetsNoNoFlashDialog() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		start();
		assertNull(dialog(R.string.dlg_not_support_led_cntnt));
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void cameraThatCannotOpenGivesToastAndErrorDialog() {
		// A failed open leaves camera null and shows a toast and an error dialog. Its OK button
		// dismisses the dialog and the app stays open.
		start();
		assertNull(activity.camera);
		assertEquals(activity.getString(R.string.toast_not_get_camera), ShadowToast.getTextOfLatestToast());
		press(R.string.dlg_not_camera_cntnt, DialogInterface.BUTTON_POSITIVE);
		assertNull(dialog(R.string.dlg_not_camera_cntnt));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cameraSetUpFollowsTheModel() {
		// One model gets a camera with no preview started, the other one with a preview. Destroy
		// releases both, and the previewing camera is stopped first.
		ShadowBuild.setModel("LG-F200L");
		start();
		assertFalse(shadowOf(activity.camera).isPreviewing());
		Camera noPreview = activity.camera;
		controller.pause().stop().destroy();
		assertTrue(shadowOf(noPreview).isReleased());

		ShadowBuild.setModel("MI 2");
		start();
		assertTrue(shadowOf(activity.camera).isPreviewing());
		Camera preview = activity.camera;
		controller.pause().stop().destroy();
		assertFalse(shadowOf(preview).isPreviewing());
		assertTrue(shadowOf(preview).isReleased());
	}
}
