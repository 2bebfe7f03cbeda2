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
            orderCounts.setcWatiPay(getInt(jsonObject, "c_wati_pay"));
            orderCounts.setcSend(getInt(jsonObject, "c_send"));
            orderCounts.setcReceipt(getInt(jsonObject, "c_receipt"));
            orderCounts.setcComplete(getInt(jsonObject, "c_complete"));
            orderCounts.setcComment(getInt(jsonObject, "c_comment"));
        }
        return orderCounts;
    }
}
