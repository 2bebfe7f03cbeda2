/*
 * Shows a single-button AlertDialog through a lazily created singleton that remembers the last
 * dialog it built, so each call first dismisses one still showing and only one dialog from this
 * helper is visible at a time.
 */
package com.zenterix.yougong.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 弹框帮助类
 */
public class DialogHelper2 {
	private DialogHelper2() {
	}

	private static class SingletonHolder {
		static DialogHelper2 instance = new DialogHelper2();
	}

	public static DialogHelper2 getInstance() {
		return SingletonHolder.instance;
	}

	private AlertDialog dialog = null;

	public AlertDialog showDialog(Activity activity, String msg,
			String positiveBtnText, DialogInterface.OnClickListener positiveCallBack,
			boolean cancelable) {
		// Returns null without showing anything for a missing or finishing activity.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder b = new AlertDialog.Builder(
				activity);
		b.setMessage(msg);
		b.setPositiveButton(positiveBtnText, positiveCallBack);
		b.setCancelable(cancelable);
		dialog = b.create();
		dialog.show();

		return dialog;
	}
}
