/*
 * Main-thread message handler that lets code on other threads ask the activity to rebuild its
 * options menu; any message code other than 1 is ignored.
 */
package com.valneno.pitchblacklight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1, sent after the LED mode flips, rebuilds the options menu so its label follows.
 */
class ActivityHandler extends Handler {
	private final MneSimLightActy activity;

	ActivityHandler(MneSimLightActy activity) {
		// Binding to the main looper makes invalidateOptionsMenu run on the UI thread, whichever
		// thread sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.invalidateOptionsMenu();
		}
	}
}
