/*
 * An HttpTask subclass: createRequest names the birthday request, and onSuccess decides from the
 * answer whether to open the greeting page in a BridgeWebViewActivity, using the context saved at
 * construction.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.text.TextUtils;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.MemberBirth;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.xue.http.model.HttpResult;

/**
 * MainActivity's start-up check of the member's birthday greeting: when the server says to show it, its page
 * opens.
 */
public class ListCallbacks extends HttpTask<MemberBirth> {

    private final Context context;

    public ListCallbacks(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public HttpResult<MemberBirth> createRequest() {
        return YougongApi.getMemberBirthday();
    }

    @Override
    public void onSuccess(int statusCode, MemberBirth data) {
        // The page opens only when the alert flag is set and the url is non-empty.
        if (data.isAlert() && !TextUtils.isEmpty(data.getJumpUrl())) {
            BridgeWebViewActivity.start(context, data.getJumpUrl());
        }
    }
}
