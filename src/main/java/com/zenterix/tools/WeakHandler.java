/*
 * A Handler that holds its target only weakly, so queued work does not keep the target alive.
 * Posted callbacks and messages reach the target only while it is still reachable and clearRef has
 * not been called. Subclasses handle messages by overriding onHandle.
 */
package com.zenterix.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<Hook> extends Handler {

	private WeakReference<Hook> ref;

	public WeakHandler(Hook ctx) {
		super();
		ref = new WeakReference<>(ctx);
	}

	public WeakHandler(Hook ctx, Looper looper) {
		super(looper);
		ref = new WeakReference<>(ctx);
	}

	public void clearRef() {
		if (null != ref) {
			ref.clear();
		}
		ref = null;
	}

	public void runOnRef(final Callback<Hook> callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (null == ref)
					return;
				Hook hook = ref.get();
				if (null != hook)
					callback.onReady(hook);
			}
		});
	}

	public interface Callback<Hook> {
		public void onReady(Hook hook);
	}

	public void onHandle(Hook hook, Message msg) {

	}

	@Override
	public final void handleMessage(Message msg) {
		if (null != ref) {
			Hook hook = ref.get();
			if (null != hook)
				onHandle(hook, msg);
		}
	}
}
