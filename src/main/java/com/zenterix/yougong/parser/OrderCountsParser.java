/*
 * Reads the per-status order counts (waitPay, send, receipt, complete, comment) into an
 * OrderCounts, or returns null for null input.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderCounts;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCountsParser extends BaseJsonParser<OrderCounts> {

    public OrderCountsParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OrderCounts parse(JSONObject jsonObject) throws JSONException {
        OrderCounts orderCounts = null;
        if (jsonObject != null) {
            orderCounts = new OrderCounts();
            // These keys are camelCase, unlike the snake_case keys of the other parsers here, so
            // they must be kept exactly as written.
            orderCounts.setcWatiPay(getInt(jsonObject, "waitPay"));
            orderCounts.setcSend(getInt(jsonObject, "send"));
            orderCounts.setcReceipt(getInt(jsonObject, "receipt"));
            orderCounts.setcComplete(getInt(jsonObject, "complete"));
            orderCounts.setcComment(getInt(jsonObject, "comment"));
        }
        return orderCounts;
    }
}
