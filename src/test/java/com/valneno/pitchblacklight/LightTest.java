/*
 * Drives the light through its buttons and checks the torch flash mode, LED drawable, step text
 * and notification as the light thread changes them. It polls with waitFor because StrobeThread
 * sleeps in real time.
 */
package com.valneno.pitchblacklight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import org.junit.Test;

public class LightTest extends AppTestBase {
	@Test
	public void mainButtonTurnsTorchOnThenOff() throws Exception {
		grantCamera();
		start();
		click(R.id.tbt_mainlight);
		waitFor("torch and LED on", () -> torch() && ledOn());
		assertEquals(activity.getString(R.string.noti_running), notification());

		click(R.id.tbt_mainlight);
		waitFor("torch and LED off", () -> !torch() && !ledOn());
		assertEquals(activity.getString(R.string.noti_standby), notification());
	}

	@Test
	public void strobeTogglesAndSecondTapStopsIt() throws Exception {
		start();
		// No grantCamera here: the strobe button runs on the camera that was opened at start,
		// without the permission check of the main button.
		click(R.id.bt_strobe);
		waitFor("strobe on", () -> torch() && step().equals("s0.6\""));
		// Waiting for off and then on again shows the thread toggles every 600 ms instead of
		// holding the torch on.
		waitFor("strobe off", () -> !torch());
		waitFor("strobe on again", this::torch);

		click(R.id.bt_strobe);
		// Stopping clears the flag, and the thread's off step turns the torch and LED off and
		// shows step [0].
		waitFor("light stopped", () -> !torch() && !ledOn() && step().equals("[0]"));
		assertFalse(activity.mainButtonClicked);
	}

	@Test
	public void blinkUpTwiceShowsStepFourAndBlinks() throws Exception {
		grantCamera();
		start();
		click(R.id.tbt_mainlight);
		waitFor("steady light", this::torch);
		click(R.id.bt_blinkup);
		click(R.id.bt_blinkup);
		// After two taps blinkLevel is below 1200, so the thread toggles. Seeing it off and then
		// on again shows the blinking.
		waitFor("[4] and off", () -> step().equals("[4]") && !torch());
		waitFor("on again", this::torch);
	}

	@Test
	public void blinkStepStaysBetweenZeroAndTenAndIsIgnoredInStrobe() {
		start();
		click(R.id.bt_blinkdown);
		// At 1200 a tap down leaves the level unchanged, and six taps up take it to 200. With
		// strobeMode set, a tap down changes nothing.
		assertEquals(1200, MneSimLightActy.blinkLevel);
		for (int i = 0; i < 6; i++) {
			click(R.id.bt_blinkup);
		}
		assertEquals(200, MneSimLightActy.blinkLevel);

		MneSimLightActy.strobeMode = true;
		click(R.id.bt_blinkdown);
		assertEquals(200, MneSimLightActy.blinkLevel);
	}

	@Test
	public void ringingCallStopsRunningLight() throws Exception {
		grantCamera();
		start();
		click(R.id.tbt_mainlight);
		waitFor("torch on", this::torch);

		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertFalse(activity.mainButtonClicked);
		waitFor("torch off", () -> !torch());
		assertEquals(activity.getString(R.string.noti_standby), notification());
	}
}
