package com.zenterix.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {

	/** A mainland mobile number: 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	/** 6-16 letters or digits. */
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,16}");
	/** 6 digits. */
	private static final Pattern CODE = Pattern.compile("\\d{6}");
	private static final Pattern CODE_IN_TEXT = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	private InputValidator() {
	}

	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isValidCode(String code) {
		return code != null && CODE.matcher(code).matches();
	}

	/** The first run of exactly 6 digits in an SMS body, or null. */
	public static String extractSmsCode(String body) {
		if (body == null) {
			return null;
		}
		Matcher m = CODE_IN_TEXT.matcher(body);
		return m.find() ? m.group() : null;
	}
}
