/*
 * Holds the purchase data for one cart item: an int selected flag, an ordered quantity, a real
 * give quantity and a summary string, all through plain accessors.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShoppingCartProductBuy implements BaseBean {

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {
    }

    public int getRealGiveQty() {
        return realGiveQty;
    }

    public void setRealGiveQty(int realGiveQty) {
        this.realGiveQty = realGiveQty;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * An int, not a boolean; this class does not restrict it to 0 and 1.
     */
    int selected;
    int qty;
    /**
     * Kept separate from qty. Nothing here links the two or checks that either is non-negative.
     */
    int realGiveQty;
    String summary;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }


    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
