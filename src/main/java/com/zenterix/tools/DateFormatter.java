package com.zenterix.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

	private DateFormatter() {
	}

	/** Formats epoch milliseconds with a SimpleDateFormat pattern, in the device's time zone. */
	public static String format(long millis, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static long now() {
		return System.currentTimeMillis();
	}
}
