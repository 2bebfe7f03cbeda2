/*
 * Runs compute on the shared pool thread and hands its result to deliver on the main thread.
 * submit samples isEnabled into the disabled flag before queueing. execute checks that flag before
 * computing, after computing and again on the main thread, so a task disabled at any of those
 * points skips the later steps.
 */
package com.zenterix.yougong.statistic;

import android.os.Looper;

import com.zenterix.tools.WeakHandler;
import com.zenterix.yougong.asyn.BackgroundWork;

public abstract class MainThreadTask<V> extends BaseTask implements BackgroundWork<V> {

    private WeakHandler<MainThreadTask> mainHandler = new WeakHandler<MainThreadTask>(this,
                    Looper.getMainLooper());

    @Override
    public final int execute() {
        // Any exception from computing or posting is printed and swallowed, and execute returns 1
        // either way.
        try {
            runOnMainThread(new WeakHandler.Callback<MainThreadTask>() {

                @Override
                public void onReady(MainThreadTask holder) {
                    holder.isEnabled();
                }
            });
            if (!disabled) {
                final V result = compute();
                if (!disabled) {
                    runOnMainThread(new WeakHandler.Callback<MainThreadTask>() {

                        @Override
                        public void onReady(MainThreadTask holder) {
                            if (!disabled) {
                                holder.deliver(result);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * This method is optional to implement.
     * 
     * @return {@code true} if it is time to run task
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * On the main thread the callback runs at once with this task; on any other thread it is
     * posted through mainHandler.
     */
    private void runOnMainThread(WeakHandler.Callback<MainThreadTask> callback) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.runOnRef(callback);
        } else {
            callback.onReady(this);
        }
    }

    public synchronized void submit() {
        disabled = !isEnabled();
        threadPool.enqueue(this);
    }
}
