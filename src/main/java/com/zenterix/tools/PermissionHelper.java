/*
 * Wraps runtime permission requests for activities and fragments. request first asks whether a
 * rationale is due for any of the permissions. If it is, request shows the rationale in a dialog;
 * if not, it goes straight to the system prompt. The host's onRequestPermissionsResult passes the
 * answer back here, where it is split into granted and denied lists for a PermissionCallback.
 */
package com.zenterix.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: check, ask (with a rationale dialog when the system says to explain), dispatch the answer. */
public final class PermissionHelper {

	/** Implemented by the activity or fragment that asks; told which permissions were granted and denied. */
	public interface PermissionCallback {

		void onPermissionsGranted(List<String> perms);

		void onPermissionsDenied(List<String> perms);
	}

	private PermissionHelper() {
	}

	/**
	 * With no permissions given it returns true. Otherwise it stops at the first permission that
	 * is not granted.
	 */
	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks with the default button labels; onCancel (may be null) runs when the rationale dialog is declined. */
	public static void requestPermissions(Activity activity, String rationale, int requestCode,
			DialogInterface.OnClickListener onCancel, boolean cancelable, String... perms) {
		// Activity overload: fragment is null, so the activity checks for a rationale and makes
		// the request.
		request(activity, null, rationale, android.R.string.ok, android.R.string.cancel, onCancel, requestCode,
				cancelable, perms);
	}

	public static void requestPermissions(Fragment fragment, String rationale, int requestCode,
			DialogInterface.OnClickListener onCancel, boolean cancelable, String... perms) {
		// The fragment's activity hosts the dialog while the fragment makes the request, so the
		// answer returns to the fragment's onRequestPermissionsResult.
		request(fragment.getActivity(), fragment, rationale, android.R.string.ok, android.R.string.cancel, onCancel,
				requestCode, cancelable, perms);
	}

	public static void requestPermissions(Activity activity, String rationale, int positiveButton,
			int negativeButton, DialogInterface.OnClickListener onCancel, int requestCode, boolean cancelable,
			String... perms) {
		request(activity, null, rationale, positiveButton, negativeButton, onCancel, requestCode, cancelable, perms);
	}

	private static void request(final Activity host, final Fragment fragment, String rationale, int positiveButton,
			int negativeButton, DialogInterface.OnClickListener onCancel, final int requestCode,
			boolean cancelable, final String... perms) {
		boolean explain = false;
		for (String perm : perms) {
			// |= keeps checking every permission, and one that needs explaining is enough. With
			// two permissions where only the second was denied before, the dialog still shows.
			explain |= fragment != null ? fragment.shouldShowRequestPermissionRationale(perm)
					: ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
		}
		// With no rationale text there is nothing to show, so the system prompt comes at once.
		if (!explain || TextUtils.isEmpty(rationale)) {
			ask(host, fragment, requestCode, perms);
			return;
		}
		// Only the positive button goes on to the system prompt. The negative one runs onCancel,
		// and dismissing a cancelable dialog asks for nothing.
		new AlertDialog.Builder(host)
				.setMessage(rationale)
				.setCancelable(cancelable)
				.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ask(host, fragment, requestCode, perms);
					}
				})
				.setNegativeButton(negativeButton, onCancel)
				.show();
	}

	private static void ask(Activity activity, Fragment fragment, int requestCode, String[] perms) {
		if (fragment != null) {
			fragment.requestPermissions(perms, requestCode);
		} else {
			ActivityCompat.requestPermissions(activity, perms, requestCode);
		}
	}

	/** Passes the system's answer to receiver when it is a PermissionCallback. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object receiver) {
		if (!(receiver instanceof PermissionCallback)) {
			return;
		}
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		// grantResults is paired with permissions by index. Empty arrays call neither method.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		PermissionCallback callback = (PermissionCallback) receiver;
		// Both methods may run for one answer, granted first.
		if (!granted.isEmpty()) {
			callback.onPermissionsGranted(granted);
		}
		if (!denied.isEmpty()) {
			callback.onPermissionsDenied(denied);
		}
	}
}
