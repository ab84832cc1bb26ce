/*
 * Lets the light thread update the on-screen LED image and the step text, which may only be
 * changed on the main thread.
 */
package com.valneno.pitchblacklight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main thread: message 1 shows the LED on, message 0 off, and each message refreshes
 * the step text.
 */
class LedHandler extends Handler {
	LedHandler(MneSimLightActy activity) {
		// The main looper makes handleMessage run on the UI thread, even when StrobeThread sends
		// the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			MneSimLightActy.ledIndicator.setBackgroundResource(R.drawable.led_green_on);
		} else if (msg.what == 0) {
			MneSimLightActy.ledIndicator.setBackgroundResource(R.drawable.led_green_off);
		}
		// This call runs for every message, so any other code still refreshes the step text and
		// leaves the LED as it is.
		MneSimLightActy.updateStepDisplay();
	}
}
