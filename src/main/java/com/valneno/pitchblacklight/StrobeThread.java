/*
 * Background loop that shares the camera, the static torch and step fields and uiHandler with the
 * main thread. Torch changes are made while holding the activity's lock. It sends message 1 when
 * it forces the light on and message 0 when it stops.
 */
package com.valneno.pitchblacklight;

/**
 * Drives the torch while mainButtonClicked stays true: steady light at step 0, a toggle every
 * blinkLevel ms at higher steps, and a toggle every strobeFrequency ms in strobe mode. Step and
 * mode are read again each period. Once the flag is cleared the torch goes off and the thread ends.
 */
class StrobeThread extends Thread {
	private final MneSimLightActy activity;

	StrobeThread(MneSimLightActy activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			while (activity.mainButtonClicked) {
				// The period is read again on every pass, so a new step or mode set from the UI
				// takes effect after at most one more sleep.
				int period = MneSimLightActy.strobeMode
						? MneSimLightActy.strobeFrequency : MneSimLightActy.blinkLevel;
				synchronized (activity) {
					// The null check and the torch call share one lock on the activity, so code
					// that also locks the activity cannot change camera between them.
					if (activity.camera == null) {
						return;
					}
					// At blinkLevel 1200 or more outside strobe mode, the torch is forced on each
					// pass instead of toggled, which gives a steady light re-sent every period.
					if (MneSimLightActy.strobeMode || MneSimLightActy.blinkLevel < 1200) {
						activity.toggleTorch();
					} else {
						activity.lightOn();
						MneSimLightActy.torchOn = true;
						activity.uiHandler.sendEmptyMessage(1);
					}
				}
				Thread.sleep(period);
			}
		} catch (InterruptedException e) {
			// This restores the interrupt flag. Control then falls through to the off block below,
			// as it does when the flag is cleared.
			Thread.currentThread().interrupt();
		}
		synchronized (activity) {
			if (activity.camera != null) {
				activity.lightOff();
			}
			MneSimLightActy.torchOn = false;
			activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
