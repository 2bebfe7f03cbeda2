/*
 * A list of order page entries, each holding order info plus its products, with no data key.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/**
 * 状态+商品
 */
public class OrderPageList extends ArrayList<OrderPageItem> implements BaseBean {
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
