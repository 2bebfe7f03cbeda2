package com.zenterix.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** The phone's IMEI, or null when it can't be read (no phone, no permission). */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The id the app reports as "device-id": the IMEI when there is one, else ANDROID_ID. */
	public static String getChannel(Context context, String imei) {
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceId(Context context) {
		return getChannel(context, getImei(context));
	}

	/** "wifi", "mobile"... for the active connection, "none" without one. */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase(Locale.US);
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
