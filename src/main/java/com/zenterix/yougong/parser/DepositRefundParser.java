/*
 * Maps the "refund_deposit" flag of a JSON object onto a DepositRefund; a null source gives null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.DepositRefund;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositRefundParser extends BaseJsonParser<DepositRefund> {
    public DepositRefundParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public DepositRefund parse(JSONObject src) throws JSONException {
        DepositRefund depositRefund = null;
        if (src != null) {
            // The object is created only for a non-null source, so callers must check the result
            // for null.
            depositRefund = new DepositRefund();
            depositRefund.setRefund(getBoolean(src, "refund_deposit"));
        }
        return depositRefund;
    }
}
