/*
 * Delayed exit check: when it fires it finishes the activity, unless the resumedFromHandler flag
 * shows that the user came back first.
 */
package com.valneno.pitchblacklight;

/**
 * Posted by scheduleAutoReturn(): closes the app unless it was resumed after being posted.
 */
class ExitRunnable implements Runnable {
	private final MneSimLightActy activity;

	ExitRunnable(MneSimLightActy activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.resumedFromHandler) {
			activity.finish();
		}
	}
}
