package com.zenterix.yougong.asyn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xue.http.hook.BaseBean;
import com.xue.http.model.HttpResult;
import com.zenterix.threadpool.ThreadPool;
import com.zenterix.tools.Callback;
import com.zenterix.tools.ToastUtils;

/**
 * One request to the server. start() runs createRequest() on the thread pool and hands its result to one
 * callback on the main thread: SUCCESS with data -> onSuccess, SUCCESS without data -> onEmptyData, another ret
 * of the server -> onError, no connection -> onNetworkError, any other unusable answer -> onFailure; then
 * onComplete(). After cancel() only onCancelled() comes.
 *
 * The constructor flags:
 * - showErrors: the default error callbacks toast the server's message or "network error". False (the default)
 *   for tasks that fail quietly or show the error themselves.
 * - showProgress: a progress dialog covers the activity while the request runs. False (the default) when the
 *   subclass shows its own loading view or none.
 * - cancelable: Back dismisses that dialog, which cancels the task. Default false.
 * The request runs on BaseTask's pool unless a pool is given.
 */
public abstract class HttpTask<T extends BaseBean> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final boolean showErrors;
    private final boolean showProgress;
    private final boolean cancelable;
    private final ThreadPool pool;
    private final RequestJob job = new RequestJob();
    private ProgressDialog progressDialog;
    private HttpResult<T> result;
    private boolean finished;
    private volatile boolean cancelled;

    public HttpTask(Context context) {
        this(context, false);
    }

    public HttpTask(Context context, boolean showErrors) {
        this(context, showErrors, false);
    }

    public HttpTask(Context context, boolean showErrors, boolean showProgress) {
        this(context, showErrors, showProgress, false);
    }

    public HttpTask(Context context, boolean showErrors, boolean showProgress, boolean cancelable) {
        this(context, showErrors, showProgress, cancelable, BaseTask.threadPool);
    }

    public HttpTask(Context context, boolean showErrors, boolean showProgress, boolean cancelable, ThreadPool pool) {
        this.context = context;
        this.showErrors = showErrors;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.pool = pool;
    }

    /** The request; runs on the pool. */
    public abstract HttpResult<T> createRequest();

    public abstract void onSuccess(int statusCode, T data);

    public void start() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, null, null, true, cancelable,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel();
                        }
                    });
        }
        onLoadStart();
        pool.enqueue(job);
    }

    public void cancel() {
        if (finished || cancelled) {
            return;
        }
        cancelled = true;
        job.cancel();
        if (pool != BaseTask.threadPool) {
            pool.remove(job);
        }
        dismissProgress();
        onCancelled();
    }

    /** True once the result has been delivered or the task cancelled. */
    public boolean isFinished() {
        return finished || cancelled;
    }

    /** The code of the result (HttpResult.SUCCESS, the server's ret, NO_NETWORK, ...); 0 before it came. */
    public int getCode() {
        return result == null ? 0 : result.getCode();
    }

    /** Runs the callback on the main thread, unless the task has been cancelled by then. */
    public void whenReady(final Callback<HttpTask> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onReady(HttpTask.this);
                }
            }
        });
    }

    public void onLoadStart() {
    }

    public void onEmptyData(int statusCode, String msg) {
    }

    public void onError(int errorCode, String msg) {
        showError(TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg);
    }

    public void onFailure(int statusCode, String msg) {
        showError(TextUtils.isEmpty(msg) ? "数据加载失败，请稍后重试" : msg);
    }

    /** Without a connection the task also ends as cancelled: several subclasses restore their views only in onCancelled. */
    public void onNetworkError() {
        showError("网络开小差啦，请您重新操作~");
        onCancelled();
    }

    public void onCancelled() {
    }

    public void onComplete() {
    }

    private void showError(String text) {
        if (showErrors) {
            ToastUtils.showToast(context, text);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void deliver(HttpResult<T> answer) {
        if (cancelled) {
            return;
        }
        finished = true;
        result = answer;
        dismissProgress();
        int code = answer.getCode();
        if (code == HttpResult.SUCCESS) {
            if (answer.getData() != null) {
                onSuccess(code, answer.getData());
            } else {
                onEmptyData(code, answer.getMsg());
            }
        } else if (answer.isAnswered()) {
            onError(code, answer.getMsg());
        } else if (code == HttpResult.NO_NETWORK) {
            onNetworkError();
        } else {
            onFailure(code, answer.getMsg());
        }
        onComplete();
    }

    private class RequestJob extends BaseTask {
        @Override
        public int execute() {
            HttpResult<T> answer = null;
            try {
                answer = createRequest();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (answer == null) {
                answer = new HttpResult<T>();
                answer.setCode(HttpResult.PARSE_ERROR);
            }
            final HttpResult<T> delivered = answer;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(delivered);
                }
            });
            return 1;
        }
    }
}
