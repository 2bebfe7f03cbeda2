/*
 * Checks that WeChat's pay answer, handed to WXPayEntryActivity.onResp, reaches the WXPayTool
 * receiver registered for the waiting order, and that the activity then finishes. Error code 0 is
 * expected to give the success message and -2 the failure message, each tagged with its order.
 */
package com.zenterix.yougong.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenterix.yougong.asyn.PayTask;
import com.zenterix.yougong.pay.WXPayTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void weChatsPayAnswerReachesTheOrderWaitingForIt() {
        final List<String> answers = new ArrayList<>();
        PayTask.PayStateListener listener = new PayTask.PayStateListener() {
            @Override
            public void onSuccess(String msg, String orderId) {
                answers.add(orderId + " " + msg);
            }

            @Override
            public void onFailure(String msg, String orderId) {
                answers.add(orderId + " " + msg);
            }
        };
        for (int errCode : new int[]{0, -2}) {
            // Each pass registers a receiver for its own order before the answer arrives.
            new WXPayTool.WXPayResultReceiver(RuntimeEnvironment.getApplication(), "order" + errCode, listener).register();
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            activity.onResp(resp);
            // The answer passes through the main looper; idling it delivers the answer to the
            // receiver before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
        // One answer per order, in order: order0 succeeded and order-2 failed.
        assertEquals("[order0 支付成功, order-2 支付失败]", answers.toString());
    }
}
