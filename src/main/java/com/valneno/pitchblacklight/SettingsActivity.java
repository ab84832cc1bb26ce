/*
 * Settings screen that is started for a result. onCreate fills a checkbox and two number fields
 * from the launching intent's extras, and onSave, the Save button's handler, packs them back into
 * a result intent with RESULT_OK. Mode is coded as 1 when the box is checked and 2 when it is not.
 * Missing extras fall back to 2, 600 and 0.
 */
package com.valneno.pitchblacklight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the mode, strobe period, auto-return delay and run code it is given. Save returns the
 * first three under the same keys; Back returns no result.
 */
public class SettingsActivity extends AppCompatActivity {
	private CheckBox modeCheck;
	private EditText strobeText;
	private EditText returnText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_settings);
		Intent i = getIntent();
		modeCheck = findViewById(R.id.cb_mode);
		// Only the value 1 checks the box; any other value, including the default 2, leaves it
		// unchecked.
		modeCheck.setChecked(i.getIntExtra("Mode", 2) == 1);
		strobeText = findViewById(R.id.et_strobefrequency);
		strobeText.setText(String.valueOf(i.getIntExtra("StrobeFrequency", 600)));
		returnText = findViewById(R.id.et_returningresourceled);
		returnText.setText(String.valueOf(i.getIntExtra("ReturningResourceLED", 0)));
		((TextView) findViewById(R.id.tv_runcode)).setText(i.getStringExtra("RunCode"));
	}

	public void onSave(View view) {
		Intent data = new Intent();
		data.putExtra("Mode", modeCheck.isChecked() ? 1 : 2);
		// Empty fields are resolved by readNumber against the launching intent, so a Save with a
		// blank field never sends zero by accident.
		data.putExtra("StrobeFrequency", readNumber(strobeText, "StrobeFrequency", 600));
		data.putExtra("ReturningResourceLED", readNumber(returnText, "ReturningResourceLED", 0));
		setResult(RESULT_OK, data);
		finish();
	}

	/** An empty field keeps the value that the screen was given. */
	private int readNumber(EditText field, String key, int defaultValue) {
		String text = field.getText().toString().trim();
		// Example: a launch with StrobeFrequency 700 and a field holding only spaces trims to ""
		// and returns 700. Non-empty text goes to Integer.parseInt, which throws
		// NumberFormatException for anything that is not a plain int, such as "abc", "1.5" or a
		// number above 2147483647.
		return text.isEmpty() ? getIntent().getIntExtra(key, defaultValue) : Integer.parseInt(text);
	}
}
