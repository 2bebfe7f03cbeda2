/*
 * Sends an order check built from the url, key, range and count given to the constructor, and
 * reports the outcome to a Listener. Success calls onSuccess. onError stays silent for four
 * specific codes, while onFailure always forwards. Both error paths pass getCode() to the
 * listener, not the errorCode argument.
 */
package com.zenterix.yougong.asyn;

import android.content.Context;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.ResponseState;
import com.xue.http.model.HttpResult;

public class ResponseStateTask extends HttpTask<ResponseState> {

    private String url;
    private int count;
    private String key;
    private float range;
    private Listener listener;

    public ResponseStateTask(Context context, String url, int count, String key, float range, boolean isGoods, Listener listener) {
        super(context, true, isGoods,false);
        this.url = url;
        this.count = count;
        this.key = key;
        this.range = range;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int actionId, ResponseState result) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        if (listener != null) {
            // These four codes never reach the listener through this path.
            if (getCode() == 1001 || getCode() == 1002 || getCode() == 1004 || getCode() == 1111) {
                return;
            }
            listener.onError(getCode(), msg);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (listener != null) {
            listener.onError(getCode(), msg);
        }
    }

    @Override
    public HttpResult<ResponseState> createRequest() {
        return YougongApi.checkOrder(url, key, range, count);
    }

    /**
     * Callback for the check result, invoked only when a listener was given.
     */
    public interface Listener {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

}
