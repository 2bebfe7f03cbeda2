/*
 * Fetches the default search keyword and reports it to a KeyWordListener. When a listener is set,
 * every outcome ends in one onKeyWord call. The listener gets the keyword on a non-null response,
 * and null for empty data, network errors, error codes and failures alike.
 */
package com.zenterix.yougong.asyn;

import android.content.Context;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.DefaultSearchWord;
import com.xue.http.model.HttpResult;

public class RemoteTask extends HttpTask<DefaultSearchWord> {

    /**
     * Package-private and null until setListener is called; a null listener silences every
     * outcome.
     */
    KeyWordListener listener;

    public RemoteTask(Context context) {
        super(context);
    }

    @Override
    public HttpResult<DefaultSearchWord> createRequest() {
        return YougongApi.getDefaultSearchWord();
    }


    @Override
    public void onSuccess(int what, DefaultSearchWord info) {
        if(info != null){
            if(listener != null) {
                listener.onKeyWord(info.getKeyWord());
            }
        }
        else{
            notifyEmpty();
        }
    }

    @Override
    public void onNetworkError() {
        notifyEmpty();
    }

    @Override
    public void onError(int code, String msg) {
        notifyEmpty();
    }

    @Override
    public void onFailure(int code, String msg) {
        notifyEmpty();
    }

    /**
     * Shared by every non-success path, so the listener can treat null as "no keyword" whatever
     * the cause.
     */
    private void notifyEmpty() {
        if(listener != null) {
            listener.onKeyWord(null);
        }
    }

    public void setListener(KeyWordListener l) {
        this.listener = l;
    }

    public interface KeyWordListener {
        //搜索关键获取
        void onKeyWord(String word);
    }
}
