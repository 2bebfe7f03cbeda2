/*
 * Holds collected products as list elements, a total kept apart from the list size, and helpers
 * over each item's select flag.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import org.json.JSONArray;

import java.util.ArrayList;

public class CollectPageList extends ArrayList<CollectPageProduct> implements BaseBean {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Sets the select flag of every element to false; an empty list leaves nothing to change.
     */
    public void clearSelectStates() {
        for (CollectPageProduct product : this) {
            product.setSelect(false);
        }
    }

    /**
     * 选中商品的sku_id
     */
    public JSONArray getSelectJsonArray() {
        // Gathers sku ids of selected items in list order; no selection or an empty list yields an
        // empty array. Each selected item needs a non-null product and skuInfo, or this throws
        // NullPointerException.
        JSONArray array = new JSONArray();
        for (CollectPageProduct product : this) {
            if (product.isSelect()) {
                array.put(product.getProduct().getSkuInfo().getSkuId());
            }
        }
        return array;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
