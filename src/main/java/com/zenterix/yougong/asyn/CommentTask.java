/*
 * Requests the uncommented orders and passes the result to a listener that is set after
 * construction.
 */
package com.zenterix.yougong.asyn;

import android.content.Context;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.CommentOrder;
import com.xue.http.model.HttpResult;

public class CommentTask extends HttpTask<CommentOrder> {
    /**
     * Stays null until setListener is called, and a success before then is dropped; only the
     * success callback is overridden here.
     */
    private CommentListener listener;

    public CommentTask(Context context) {
        super(context);
    }

    @Override
    public HttpResult<CommentOrder> createRequest() {
        return YougongApi.getUncommentedOrders();
    }

    @Override
    public void onSuccess(int what, CommentOrder info) {
        if(listener != null) {
            listener.onLoaded(info);
        }
    }

    public void setListener(CommentListener l) {
        this.listener = l;
    }

    public interface CommentListener {
        void onLoaded(CommentOrder order);
    }
}
