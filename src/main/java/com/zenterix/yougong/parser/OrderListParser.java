/*
 * Parses one page of orders. Each order_list entry goes through one shared OrderInfoParser and
 * null results are skipped. The page total and the config object, which OrderConfigParser parses,
 * are then attached. Null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderListPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页订单 (或退款单) 及配送配置
 */
public class OrderListParser extends BaseJsonParser<OrderListPage> {

    public OrderListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OrderListPage parse(JSONObject jsonObject) throws JSONException {
        OrderListPage orderListPage = null;
        if (jsonObject != null) {
            orderListPage = new OrderListPage();
            JSONArray array = getJSONArray(jsonObject, "order_list");
            OrderInfoParser orderInfoParser = new OrderInfoParser();
            for (int i = 0; i < getLength(array); i++) {
                OrderInfo orderInfo = orderInfoParser.parse(getJSONObject(array, i));
                // Skipped orders make the page smaller than order_list, while total still reports
                // the server count.
                if (orderInfo != null) {
                    orderListPage.add(orderInfo);
                }
            }
            orderListPage.setTotal(getInt(jsonObject, "total"));
            orderListPage.setOrderConfig(new OrderConfigParser().parse(getJSONObject(jsonObject, "config")));
        }
        return orderListPage;
    }
}
