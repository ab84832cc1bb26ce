/*
 * Links the phone's call state to the light, so an incoming or active call stops a light that is
 * running.
 */
package com.valneno.pitchblacklight;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A call that rings or is taken while the light runs stops it, as the main button's second tap does.
 */
class CallStateListener extends PhoneStateListener {
	private final MneSimLightActy activity;

	CallStateListener(MneSimLightActy activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		// RINGING and OFFHOOK both pass this check. IDLE, which arrives when a call ends, does
		// nothing, so the light is not restarted after the call.
		if (state != TelephonyManager.CALL_STATE_IDLE && activity.mainButtonClicked) {
			activity.toggleMainLight();
		}
	}
}
