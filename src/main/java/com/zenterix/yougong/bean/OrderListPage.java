/*
 * Holds one page of orders as a list of OrderInfo, plus the total count and the order
 * configuration that come with the page.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class OrderListPage extends ArrayList<OrderInfo> implements BaseBean {

    /**
     * Set only through setTotal; adding or removing elements does not change it, so it can differ
     * from size().
     */
    int total;
    OrderConfig orderConfig;

    public OrderListPage() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }

    public OrderConfig getOrderConfig() {
        return orderConfig;
    }

    public void setOrderConfig(OrderConfig orderConfig) {
        this.orderConfig = orderConfig;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
