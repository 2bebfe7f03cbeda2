// Stand-in for Alipay's PayTask (the Alipay SDK is not served; no Alipay app or server can be had here).
// Billing: every payment answers unpaid (resultStatus 6001) unless a test has called setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** for tests only: makes the following payments succeed (resultStatus 9000) */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "unpaid");
        return result;
    }
}
