/*
 * Reads the message returned by an order-cancel check into an OrderCheckCancel; null input yields
 * null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderCheckCancel;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckCancelParser extends BaseJsonParser<OrderCheckCancel> {

    public OrderCheckCancelParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OrderCheckCancel parse(JSONObject jsonObject) throws JSONException {
        OrderCheckCancel checkCancel = null;
        if (jsonObject != null) {
            checkCancel = new OrderCheckCancel();
            // Only message is read and no status flag is parsed, so callers get just the text.
            checkCancel.setMessage(getString(jsonObject, "message"));
        }
        return checkCancel;
    }
}
