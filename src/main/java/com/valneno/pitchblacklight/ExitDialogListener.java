/*
 * Inherits FinishClickListener without changes, so its button finishes the activity.
 */
package com.valneno.pitchblacklight;

/**
 * OK on the no-flash dialog closes the app.
 */
class ExitDialogListener extends FinishClickListener {
	ExitDialogListener(MneSimLightActy activity) {
		super(activity);
	}
}
