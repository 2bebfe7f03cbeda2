/*
 * Holds a single boolean refund flag, false until setRefund is called; the data-key methods store
 * nothing and getDataKey returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class DepositRefund implements BaseBean {
    private boolean refund;

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
