/*
 * Extracts the order awaiting a review; the result is non-null only when the object has a
 * non-empty order_id, which is the only field kept.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.CommentOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价的订单; 没有时为null
 */
public class CommentOrderParser extends BaseJsonParser<CommentOrder> {

    public CommentOrderParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public CommentOrder parse(JSONObject jsonObject) throws JSONException {
        CommentOrder commentOrder = null;
        if (jsonObject != null) {
            String order_id = getString(jsonObject, "order_id");
            // An empty order_id counts as no pending order, so callers can test the result for
            // null instead of inspecting the id.
            if (!TextUtils.isEmpty(order_id)) {
                commentOrder = new CommentOrder();
                commentOrder.setOrderId(order_id);
            }
        }
        return commentOrder;
    }
}
