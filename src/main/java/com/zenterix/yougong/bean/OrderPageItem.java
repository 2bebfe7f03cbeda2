/*
 * Pairs one order's info with its list of ordered products to form one entry of an order page.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class OrderPageItem implements BaseBean {
    OrderInfo orderInfo;
    OrderProductList orderProductList;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public OrderProductList getOrderProductList() {
        return orderProductList;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderProductList(OrderProductList orderProductList) {
        this.orderProductList = orderProductList;
    }

    /**
     * There is no data key: the getter returns null and the setter ignores its argument.
     */
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
