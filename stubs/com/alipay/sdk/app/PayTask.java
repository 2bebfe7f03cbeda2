// Stand-in for Alipay's PayTask (the Alipay SDK is not served; no Alipay app or server can be had here).
// Billing: every payment answers unpaid (resultStatus 6001) unless a test has called setPaid(true). A paid
// payment is told to the notify_url of the order string (out_trade_no, trade_status), as Alipay's server does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
        if (paid) {
            notifyPaid(orderInfo);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "unpaid");
        return result;
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : orderInfo.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1]) : "");
        }
        if (fields.get("notify_url") == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fields.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("out_trade_no=" + fields.get("out_trade_no") + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // the notification is lost, as it can be with the real service
        }
    }
}
