/*
 * Checks both ends of the settings round trip. The main activity starts SettingsActivity for a
 * result with request code 1 and its current values. The Save result, fed back through
 * receiveResult, changes the strobe period and the mode sent next time. It also checks that a
 * closed interstitial leads to the same start.
 */
package com.valneno.pitchblacklight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestBase {
	private SettingsActivity openSettings() {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		// Robolectric only records started activities, so the settings screen is built separately
		// from the recorded intent.
		return Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowsValuesAndSavedOnesTakeEffect() throws Exception {
		start();
		click(R.id.bt_settings);
		SettingsActivity settings = openSettings();
		CheckBox mode = settings.findViewById(R.id.cb_mode);
		assertFalse(mode.isChecked());
		assertEquals("600", text(settings, R.id.et_strobefrequency));
		assertEquals("0", text(settings, R.id.et_returningresourceled));
		assertEquals("PrvDsp(new)", text(settings, R.id.tv_runcode));

		mode.setChecked(true);
		((EditText) settings.findViewById(R.id.et_strobefrequency)).setText("400");
		settings.findViewById(R.id.bt_save).performClick();
		Intent data = shadowOf(settings).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		// The settings screen's own intent is the one that was started for the result, which
		// receiveResult needs in order to match it.
		shadowOf(activity).receiveResult(settings.getIntent(), Activity.RESULT_OK, data);

		click(R.id.bt_strobe);
		waitFor("strobe period shown", () -> step().equals("s0.4\""));
		assertEquals(400, MneSimLightActy.strobeFrequency);
		click(R.id.bt_settings);
		// Checking the box came back as Mode 1, and the main activity now sends that value when it
		// opens settings.
		assertEquals(1, openSettings().getIntent().getIntExtra("Mode", 0));
	}

	@Test
	public void emptyFieldKeepsItsValueAndBackReturnsNothing() {
		Intent given = new Intent().putExtra("Mode", 1).putExtra("StrobeFrequency", 700)
				.putExtra("ReturningResourceLED", 3);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, given).setup().get();
		((EditText) settings.findViewById(R.id.et_strobefrequency)).setText("");
		settings.findViewById(R.id.bt_save).performClick();
		Intent data = shadowOf(settings).getResultIntent();
		assertEquals(700, data.getIntExtra("StrobeFrequency", 0));
		assertEquals(3, data.getIntExtra("ReturningResourceLED", 0));
		assertEquals(1, data.getIntExtra("Mode", 0));

		settings = Robolectric.buildActivity(SettingsActivity.class, given).setup().get();
		// Back without Save sets no result, so the code stays RESULT_CANCELED.
		settings.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
	}

	@Test
	public void closedInterstitialLoadsTheNextAndOpensSettings() {
		start();
		// Reflection reads the private field. show() in this build calls onAdClosed at once, which
		// reloads the ad and starts settings, so isLoaded is true and openSettings finds the
		// start.
		InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitialAd");
		ad.show();
		assertTrue(ad.isLoaded());
		openSettings();
	}
}
