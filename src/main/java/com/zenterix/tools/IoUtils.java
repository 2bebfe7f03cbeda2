package com.zenterix.tools;

import java.io.Closeable;

public final class IoUtils {

	private IoUtils() {
	}

	/** Closes a stream or cursor, ignoring null and errors. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}
}
