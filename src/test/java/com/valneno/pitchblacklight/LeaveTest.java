/*
 * Covers the options menu's LED-mode item, the pause path that stops the light and schedules the
 * app's own exit, and the double-Back exit.
 */
package com.valneno.pitchblacklight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The options menu, leaving the app and Back. */
public class LeaveTest extends AppTestBase {
	private Menu menu() {
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
	}

	private void flipLedMode() {
		// This runs menu item 2 as a tap would. idle then delivers ActivityHandler's message 1,
		// which rebuilds the menu so the new title can be read.
		menu().performIdentifierAction(2, 0);
		idle();
	}

	@Test
	public void menuShowsVersionAndFlipsLedModeLabel() {
		start();
		// Item 1 carries the version name and code in its title.
		assertEquals("About: version 1.0 (49)", menu().findItem(1).getTitle().toString());
		assertEquals(activity.getString(R.string.action_ledlight_on), menu().findItem(2).getTitle().toString());
		flipLedMode();
		assertEquals(activity.getString(R.string.action_ledlight_off), menu().findItem(2).getTitle().toString());
		flipLedMode();
		assertEquals(activity.getString(R.string.action_ledlight_on), menu().findItem(2).getTitle().toString());
	}

	@Test
	public void leavingInModeOneStopsTheLightAndTheAppClosesItself() throws Exception {
		grantCamera();
		start();
		flipLedMode();
		click(R.id.tbt_mainlight);
		waitFor("torch on", this::torch);

		// Pausing clears the flag, which ends the light thread. The exit posted at pause then
		// finishes the activity on the next idle, and destroy releases the camera and removes the
		// notification.
		controller.pause();
		assertFalse(activity.mainButtonClicked);
		waitFor("torch off", () -> !torch());
		idle();
		assertTrue(activity.isFinishing());
		controller.stop().destroy();
		assertNull(activity.camera);
		assertNull(notification());
	}

	@Test
	public void appBroughtBackBeforeTheDelayStaysOpen() {
		start();
		// Saves mode 2, strobe 600 and an auto-return delay of 5 s. Timeline: the pause at t=0
		// posts an exit for t=5. The resume at t=2 sets the flag, so the exit that runs at t=5
		// does nothing, and the app is still open at t=7. The second pause posts an exit for t=12,
		// so the app is still open at t=11 and finishing at t=12.
		saveSettings(2, 600, 5);
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(activity.isFinishing());

		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondBackWithinTwoSecondsCloses() {
		start();
		// The first Back only shows the toast. The second follows with no clock advance, well
		// inside the two-second window, and finishes the activity.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.toast_exit_twice), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
