/*
 * Loads the launch advertisement through YougongApi and reports it to an optional AdListener. A
 * successful response is written to PrefsStore before the listener hears it. The onFailure
 * callback clears the stored ad and reports onLoaded(null). Network errors and error codes only
 * call onFailure on the listener and leave the stored ad untouched.
 */
package com.zenterix.yougong.asyn;

import android.content.Context;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.AdInfo;
import com.zenterix.yougong.db.PrefsStore;
import com.xue.http.model.HttpResult;

public class AdTask extends HttpTask<AdInfo> {
    /**
     * May be null; every callback checks it before use.
     */
    private AdListener listener;

    public AdTask(Context context, AdListener l) {
        super(context);
        this.listener = l;
    }

    @Override
    public HttpResult<AdInfo> createRequest() {
        return YougongApi.getLaunchAd();
    }


    @Override
    public void onSuccess(int what, AdInfo info) {
        PrefsStore.getInstance().saveAdInfo(info);
        if(listener != null) {
            listener.onLoaded(info);
        }
    }

    @Override
    public void onNetworkError() {
        if(listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onError(int code, String msg) {
        if(listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        PrefsStore.getInstance().saveAdInfo((AdInfo)null);
        if(listener != null) {
            listener.onLoaded(null);
        }
    }

    public interface AdListener {
        void onLoaded(AdInfo info);
        void onFailure();
    }
}
