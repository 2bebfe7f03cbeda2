/*
 * Holds one page of coupons as list elements with counts: total, allTotal, ableTotal and
 * unableTotal, plus a tips string. The counts are separate ints, not derived from the elements, so
 * they keep their set values even if the list is filtered or appended to. The data key is always
 * null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/**
 * 优惠券列表(一页)及各类数量
 */
public class CouponList extends ArrayList<Coupon> implements BaseBean {

    private int total;
    private int allTotal;
    private int ableTotal;
    private int unableTotal;
    private String tips;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(int allTotal) {
        this.allTotal = allTotal;
    }

    /**
     * 可用券数量
     */
    public int getAbleTotal() {
        return ableTotal;
    }

    public void setAbleTotal(int ableTotal) {
        this.ableTotal = ableTotal;
    }

    /**
     * 不可用券数量
     */
    public int getUnableTotal() {
        return unableTotal;
    }

    public void setUnableTotal(int unableTotal) {
        this.unableTotal = unableTotal;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
