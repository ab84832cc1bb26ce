/*
 * Dialog button handler that finishes the activity it holds, whatever button or dialog triggers
 * it; ExitDialogListener reuses it.
 */
package com.valneno.pitchblacklight;

import android.content.DialogInterface;

/**
 * Closes the app.
 */
class FinishClickListener implements DialogInterface.OnClickListener {
	private final MneSimLightActy activity;

	FinishClickListener(MneSimLightActy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
