/*
 * Gives a small AsyncTask-style life cycle on top of BaseTask. finish calls onPreExecute on the
 * caller's thread and then enqueues the task. execute runs doInBackground on the pool thread and
 * posts onPostExecute to the main thread. publishProgress posts onProgressUpdate there, and both
 * posted steps are skipped once cancelled is set.
 */
package com.zenterix.yougong.asyn;

import android.os.Handler;
import android.os.Looper;

public abstract class ProgressTask<Progress, Result> extends BaseTask {

    private Handler handler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground();

    private void runOnUi(Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(runnable);
        }else{
            runnable.run();
        }
    }

    @Override
    public int execute() {
        // Returns 1 when the work ran and 2 when the task was already cancelled.
        int state = 1;
        if (!cancelled) {
            final Result result = doInBackground();
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Checked again because a cancel can land between posting and running.
                    if (!cancelled) {
                        onPostExecute(result);
                    }
                }
            });

        } else {
            state = 2;
        }
        return state;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
        // Subclasses that call super end up cancelled, so any later publishProgress calls are
        // dropped.
        cancelled = true;
    }

    protected void onProgressUpdate(Progress... progress) {
    }

    protected final void publishProgress(final Progress... progress) {
        if (!cancelled) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(progress);
                }
            });
        }
    }

    public final void finish() {
        // onPreExecute completes before the task is queued, so its setup is in place when
        // doInBackground starts.
        onPreExecute();
        threadPool.enqueue(this);
    }
}
