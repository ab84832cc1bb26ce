/*
 * Empty dialog button handler; AlertDialog closes itself after a button press, so the app stays as
 * it was.
 */
package com.valneno.pitchblacklight;

import android.content.DialogInterface;

/**
 * Ignore on the no-flash dialog: the dialog closes and nothing else happens.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
	NoOpClickListener(MneSimLightActy activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
