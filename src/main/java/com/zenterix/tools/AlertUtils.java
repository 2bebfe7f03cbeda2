/*
 * Remembers in private shared preferences whether the first-run question has been asked.
 */
package com.zenterix.tools;

import android.content.Context;
import android.content.SharedPreferences;

public final class AlertUtils {

	private static final String PREFS = "zenterix_tools";
	private static final String KEY_FIRST_RUN = "first_run";

	private AlertUtils() {
	}

	/** True the first time it is asked after install, false afterwards. */
	public static boolean isFirstRun(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		boolean first = prefs.getBoolean(KEY_FIRST_RUN, true);
		if (first) {
			// apply() writes in the background, but the in-memory preferences hold false at once,
			// so a second call right after also returns false.
			prefs.edit().putBoolean(KEY_FIRST_RUN, false).apply();
		}
		return first;
	}
}
