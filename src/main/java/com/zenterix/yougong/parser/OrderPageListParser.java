/*
 * Builds the (sub)orders on the order page from order_page_items. Each non-null entry pairs its
 * order_info, parsed by OrderInfoParser, with a product list that OrderProductListParser reads
 * from the same entry. Null input or an empty array yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderPageItem;
import com.zenterix.yougong.bean.OrderPageList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单页里的(子)订单: 每项是订单信息 + 商品; 没有时为null
 */
public class OrderPageListParser extends BaseJsonParser<OrderPageList> {

    public OrderPageListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OrderPageList parse(JSONObject jsonObject) throws JSONException {
        OrderPageList orderPageList = null;
        if (jsonObject != null) {
            JSONArray array = getJSONArray(jsonObject, "order_page_items");
            int length = getLength(array);
            // A list is created only for a non-empty array, so order_page_items: [] returns null,
            // while an array whose every entry reads as null returns an empty list.
            if (length > 0) {
                orderPageList = new OrderPageList();
                OrderInfoParser orderInfoParser = new OrderInfoParser();
                OrderProductListParser productListParser = new OrderProductListParser();
                for (int i = 0; i < length; i++) {
                    JSONObject item = getJSONObject(array, i);
                    if (item != null) {
                        OrderPageItem pageItem = new OrderPageItem();
                        pageItem.setOrderInfo(orderInfoParser.parse(getJSONObject(item, "order_info")));
                        // The product parser gets the whole entry, not a sub-object, so it reads
                        // its keys beside order_info.
                        pageItem.setOrderProductList(productListParser.parse(item));
                        orderPageList.add(pageItem);
                    }
                }
            }
        }
        return orderPageList;
    }
}
