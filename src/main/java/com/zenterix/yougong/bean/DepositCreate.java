/*
 * Holds three string properties (a deposit id, a creation time and tips text) with getters and
 * setters; the data-key methods store nothing and getDataKey returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class DepositCreate implements BaseBean {
    private String depositId;
    private String createAt;
    private String tips;

    public String getCreateAt() {
        return createAt;
    }

    public String getDepositId() {
        return depositId;
    }

    public String getTips() {
        return tips;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDepositId(String depositId) {
        this.depositId = depositId;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * The key passed in is discarded, so getDataKey below cannot return it.
     */
    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
