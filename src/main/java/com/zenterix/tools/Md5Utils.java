/*
 * Computes MD5 digests of strings or files and renders them as lower-case hex.
 */
package com.zenterix.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

	private Md5Utils() {
	}

	/** MD5 of the UTF-8 bytes, 32 lower-case hex digits. */
	public static String md5(String text) {
		MessageDigest digest = newDigest();
		return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** MD5 of the file's content, 32 lower-case hex digits; null if it can't be read. */
	public static String getFileMd5(File file) {
		MessageDigest digest = newDigest();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Each chunk is fed to the digest as it is read, so memory use stays at one 8 KB
			// buffer whatever the file size.
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			return toHex(digest.digest());
		} catch (IOException e) {
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on every Java platform. The exception is unchecked, so callers need
			// not catch it.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The high nibble comes first, then the low one. Masking with 0xf drops the sign bits
			// that >> copies from a negative byte, so 0xA3 gives "a3".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
