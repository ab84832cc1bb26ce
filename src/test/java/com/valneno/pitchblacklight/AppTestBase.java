/*
 * Shared Robolectric fixture for the app's tests. start() builds the main activity and runs it
 * through setup, and the helpers click views, drain the main looper and read back the torch, LED,
 * step text, notification, dialogs and snackbar. Static fields on MneSimLightActy outlive a test
 * within one JVM, so @Before resets them and @After stops any light thread still running. Tests
 * that turn on the main light call grantCamera() first, or the tap asks for permission instead.
 */
package com.valneno.pitchblacklight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the main activity as the launcher does and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
abstract class AppTestBase {
	ActivityController<MneSimLightActy> controller;
	MneSimLightActy activity;

	@Before
	public void resetSharedState() {
		// These are the values that a fresh start shows: blinkLevel 1200 displays as step [0], and
		// strobeFrequency 600 displays as s0.6".
		MneSimLightActy.blinkLevel = 1200;
		MneSimLightActy.strobeMode = false;
		MneSimLightActy.strobeFrequency = 600;
		MneSimLightActy.torchOn = true;
	}

	@After
	public void stopLightThreads() throws InterruptedException {
		if (activity != null) {
			// Clearing the flag ends StrobeThread's loop. The join then waits up to 5 s for its
			// off step, so the thread cannot touch the next test's camera or views.
			activity.mainButtonClicked = false;
		}
		// getAllStackTraces lists every live thread; the instanceof check picks out only the app's
		// light threads.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof StrobeThread) {
				thread.join(5000);
			}
		}
	}

	void start() {
		// setup() drives the activity through create, start, postCreate, resume and becoming
		// visible, as a launch would.
		controller = Robolectric.buildActivity(MneSimLightActy.class).setup();
		activity = controller.get();
		// Runs the work posted during startup, so dialogs, the notification and views are in place
		// before a test asserts on them.
		idle();
	}

	static void grantCamera() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		// In paused looper mode this runs only what is due now. Delayed posts, such as the
		// auto-return exit, need idleFor to advance the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The light thread sleeps in real time, so waiting uses a 10 s wall-clock deadline and 20
		// ms polls. Idling on each pass delivers the thread's messages to the LED and step views.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	boolean torch() {
		// This reads the flash mode that the light code last set on the camera. It throws if the
		// camera was never opened.
		return Camera.Parameters.FLASH_MODE_TORCH.equals(activity.camera.getParameters().getFlashMode());
	}

	boolean ledOn() {
		// getCreatedFromResId tells which drawable LedHandler last set as the background.
		return shadowOf(MneSimLightActy.ledIndicator.getBackground()).getCreatedFromResId()
				== R.drawable.led_green_on;
	}

	static String step() {
		return MneSimLightActy.stepCountText.getText().toString();
	}

	/** The text of the one notification posted, or null when there is none. */
	String notification() {
		List<Notification> all = shadowOf((NotificationManager)
				activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// When several notifications are posted, only the first one's text is read.
		return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The showing dialog whose message is the given string, or null. */
	AlertDialog dialog(int messageId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(android.R.id.message);
			// Dismissed dialogs can remain in the shown list, so isShowing filters them out.
			// contentEquals compares the String with the view's CharSequence.
			if (dialog.isShowing() && activity.getString(messageId).contentEquals(message.getText())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Presses a button of the showing dialog whose message is the given string. */
	void press(int messageId, int button) {
		// If no showing dialog has that message, dialog() returns null and this throws, which
		// fails the test.
		dialog(messageId).getButton(button).performClick();
		idle();
	}

	String snackbar() {
		// This reads the design library's snackbar text view, which holds the text of the snackbar
		// shown last.
		return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
	}

	/** Taps Settings and answers as the settings screen's Save does. */
	void saveSettings(int mode, int strobeFrequency, int delay) {
		click(R.id.bt_settings);
		Intent data = new Intent().putExtra("Mode", mode).putExtra("StrobeFrequency", strobeFrequency)
				.putExtra("ReturningResourceLED", delay);
		// getNextStartedActivityForResult takes the recorded start of the settings screen.
		// receiveResult then delivers the result to the activity's onActivityResult as if that
		// screen had saved.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, data);
	}
}
