/*
 * Holds five integer counters as a BaseBean, each with a plain getter and setter; the data-key
 * methods return null and do nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class OrderCounts implements BaseBean {

    /**
     * Every counter is a primitive int, so an unset one reads as 0 rather than null, and callers
     * cannot tell a missing value from a genuine zero.
     */
    int cWatiPay;
    int cSend;
    int cReceipt;
    int cComplete;
    int cComment;

    public int getcWatiPay () {
        return cWatiPay;
    }

    public void setcWatiPay (int cWatiPay) {
        this.cWatiPay = cWatiPay;
    }

    public int getcSend () {
        return cSend;
    }

    public void setcSend (int cSend) {
        this.cSend = cSend;
    }

    public int getcReceipt () {
        return cReceipt;
    }

    public void setcReceipt (int cReceipt) {
        this.cReceipt = cReceipt;
    }

    public int getcComplete () {
        return cComplete;
    }

    public void setcComplete (int cComplete) {
        this.cComplete = cComplete;
    }

    public int getcComment () {
        return cComment;
    }

    public void setcComment (int cComment) {
        this.cComment = cComment;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
