package com.zenterix.yougong.asyn;

import com.xue.http.hook.BaseBean;
import com.xue.http.response.HttpResponse;

public interface TaskListener<T extends BaseBean> {
    void onResult(int what, T info);

    HttpResponse<T> createRequest();
}
