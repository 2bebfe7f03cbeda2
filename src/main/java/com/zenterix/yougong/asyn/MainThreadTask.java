/*
 * Runs compute on a pool thread and hands its result to deliver on the main thread. schedule
 * evaluates shouldRun, stores the opposite as the cancelled flag, and enqueues the task on its own
 * pool or on the shared threadPool. execute posts shouldRun to the main thread, then computes,
 * then posts deliver, checking cancelled before and after computing and again at delivery.
 */
package com.zenterix.yougong.asyn;

import android.os.Looper;

import com.zenterix.threadpool.ThreadPool;
import com.zenterix.tools.WeakHandler;

public abstract class MainThreadTask<T> extends BaseTask implements BackgroundWork<T> {

    private ThreadPool pool;
    private WeakHandler<MainThreadTask> mainHandler = new WeakHandler(this, Looper.getMainLooper());

    public MainThreadTask() {
    }

    public MainThreadTask(ThreadPool pool) {
        super();
        this.pool = pool;
    }

    private void postToMain(WeakHandler.Callback<MainThreadTask> callback) {
        // When already on the main thread, the callback runs at once; otherwise it is posted
        // through the main-looper handler.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.runOnRef(callback);
        } else {
            callback.onReady(this);
        }
    }

    @Override
    public final int execute() {
        try {
            // shouldRun's return value is ignored here, and compute does not wait for it.
            postToMain(new WeakHandler.Callback<MainThreadTask>() {
                @Override
                public void onReady(MainThreadTask target) {
                    target.shouldRun();
                }
            });
            if (!cancelled) {
                final T result = compute();
                if (!cancelled) {
                    postToMain(new WeakHandler.Callback<MainThreadTask>() {
                        @Override
                        public void onReady(MainThreadTask target) {
                            // Checked again because a cancel can land between posting and running.
                            if (!cancelled) {
                                target.deliver(result);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 1 in every case, including after an exception.
        return 1;
    }

    @Override
    public void cancel() {
        // Removes the task from its private pool and drops that reference, so a later schedule
        // goes to the shared threadPool.
        if (pool != null) {
            pool.remove(this);
            pool = null;
        }
        super.cancel();
    }

    public boolean shouldRun() {
        return true;
    }


    public synchronized void schedule() {
        // A task whose shouldRun is false is still enqueued, but execute then skips compute.
        cancelled = !shouldRun();

        if (pool != null) {
            pool.enqueue(MainThreadTask.this);
        } else {
            threadPool.enqueue(MainThreadTask.this);
        }
    }

}
