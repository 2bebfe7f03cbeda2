/*
 * Writes debug-level logcat messages under a fixed tag unless one is given.
 */
package com.zenterix.tools;

import android.util.Log;

public final class LogUtils {

	private static final String TAG = "yougong";

	private LogUtils() {
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		// A null message is logged as "null".
		Log.d(tag, String.valueOf(msg));
	}
}
