package com.zenterix.yougong.pay;

import java.util.Map;

/**
 * The answer of Alipay's payV2: resultStatus 9000 paid, 8000 being confirmed, others failed.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
