/*
 * Static helper that reads the result array of a runtime permission request.
 */
package com.valneno.pitchblacklight;

final class ArrayChecks {
	private ArrayChecks() {
	}

	/**
	 * True when every result is 0 (granted). An empty array, as a cancelled request gives, is not.
	 */
	static boolean allZero(int[] values) {
		// Without this check, an empty array would get through the loop and count as granted.
		if (values.length == 0) {
			return false;
		}
		for (int value : values) {
			if (value != 0) {
				return false;
			}
		}
		return true;
	}
}
