/*
 * Shows toasts from any thread. A call on the main thread shows the toast directly, and other
 * threads hand the work to the main looper through a WeakHandler that holds the application
 * context. A separate path keeps one weakly held Toast and reuses it, so quick successive messages
 * replace its text instead of queuing new toasts.
 */
package com.zenterix.tools;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtils {

	private static WeakReference<Toast> toastRef = null;

	public static void showToast(Context ctx, int resId) {
		showToastOnMain(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, String text) {
		showToastOnMain(ctx, text, Toast.LENGTH_SHORT);
	}

	public static void showToastOnMain(final Context ctx, final String text, final int duration) {
		if (ctx == null)
			return;
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			Toast.makeText(ctx, text, duration).show();
		} else {
			new WeakHandler<Context>(ctx.getApplicationContext(), Looper.getMainLooper())
					.runOnRef(new WeakHandler.Callback<Context>() {
						@Override
						public void onReady(Context context) {
							Toast.makeText(context, text, duration).show();
						}
					});
		}
	}

	public static void showReusedToast(Context ctx, String msg) {
		showReusedToast(ctx, msg, Toast.LENGTH_SHORT);
	}

	public static void showReusedToast(Context ctx, String msg, int duration) {
		try {
			Toast toast = null;
			// The shared toast is rebuilt when none has been made yet or when the garbage
			// collector has cleared it.
			if (toastRef == null || (toast = toastRef.get()) == null) {
				toast = Toast.makeText(ctx.getApplicationContext(), "", duration);
				toastRef = new WeakReference<>(toast);
			}
			toast.setText(msg);
			toast.setDuration(duration);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
