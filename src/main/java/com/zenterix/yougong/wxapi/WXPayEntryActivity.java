/*
 * Receives the WeChat SDK's payment callback and passes it on inside the app. onCreate and
 * onNewIntent hand the launching intent to the IWXAPI, which calls onResp; onResp sends an
 * action_wx_pay_result broadcast with errCode and errStr, then closes the activity.
 */
package com.zenterix.yougong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenterix.yougong.pay.WXPayTool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: 微信 SDK 回调到这里, 结果转发给 WXPayTool.WXPayResultReceiver
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPayTool.WXPayConfig.appId);
        // An intent the SDK cannot handle leads to no onResp call, so the activity closes here
        // instead of staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("action_wx_pay_result");
            // Only receivers in this app's own package get the broadcast.
            intent.setPackage(getPackageName());
            intent.putExtra("errCode", resp.errCode);
            intent.putExtra("errStr", resp.errStr);
            sendBroadcast(intent);
        }
        // This runs for every response type, not only payments, so the screen never stays open
        // after a callback.
        finish();
    }
}
