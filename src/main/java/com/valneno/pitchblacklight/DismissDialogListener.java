/*
 * Dialog button handler that closes the dialog it is attached to and changes nothing else in the
 * app.
 */
package com.valneno.pitchblacklight;

import android.content.DialogInterface;

/**
 * OK on the camera error dialog dismisses it.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(MneSimLightActy activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
