/*
 * Saves the user's agreement in the app's private preferences, so that a later start reading the
 * same file and key skips the dialog.
 */
package com.valneno.pitchblacklight;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Agree on the agreement dialog: saves the agreement so the dialog does not show at the next start.
 */
class SavePermissionListener implements DialogInterface.OnClickListener {
	private final MneSimLightActy activity;

	SavePermissionListener(MneSimLightActy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// apply() writes to disk in the background but updates the in-memory preferences at once,
		// so a new start in the same process already reads true.
		activity.getApplicationContext().getSharedPreferences("preference_file", Context.MODE_PRIVATE)
				.edit().putBoolean("agree_on_permissions", true).apply();
	}
}
