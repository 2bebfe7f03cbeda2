package com.zenterix.tools;

import android.os.Environment;

public final class StorageUtils {

	private StorageUtils() {
	}

	/** Root of the shared external storage. */
	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
