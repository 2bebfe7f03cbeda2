/*
 * Static helpers that hide or show the soft keyboard through the view's InputMethodManager, acting
 * only while the input method reports itself active.
 */
package com.zenterix.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
	/** 隐藏软键盘 */
	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) (view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/** 显示软键盘 */
	public static void showKeyboard(final View view) {
		// Posting runs the request later on the view's thread rather than during this call.
		view.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) (view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				if (imm.isActive()) {
					imm.showSoftInput(view, 0);
				}
			}
		});
	}
}
