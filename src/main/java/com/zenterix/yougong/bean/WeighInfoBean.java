/*
 * Holds five strings named order, receive, lack, supplement and refund, plus a weigh-zone flag
 * stored as an int. Only the flag is converted, and it is read back as a boolean. The data-key
 * methods store nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class WeighInfoBean implements BaseBean {
    private String order;
    private String receive;
    private String lack;
    private String supplement;
    private String refund;
    private int isWeighZone;

    public String getOrder() {
        return order;
    }

    public String getReceive() {
        return receive;
    }

    public String getLack() {
        return lack;
    }

    public String getSupplement() {
        return supplement;
    }

    /**
     * True only when the stored value is exactly 1. The default 0, as well as 2 or -1, all give
     * false, so reading back never returns the int that was set.
     */
    public boolean getIsWeighZone() {
        return isWeighZone == 1;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public void setLack(String lack) {
        this.lack = lack;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public void setIsWeighZone(int isWeighZone) {
        this.isWeighZone = isWeighZone;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
