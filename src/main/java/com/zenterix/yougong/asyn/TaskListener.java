/*
 * Pairs building an HTTP request with receiving its typed result payload.
 */
package com.zenterix.yougong.asyn;

import com.xue.http.hook.BaseBean;
import com.xue.http.model.HttpResult;

public interface TaskListener<T extends BaseBean> {
    void onResult(int what, T info);

    HttpResult<T> createRequest();
}
