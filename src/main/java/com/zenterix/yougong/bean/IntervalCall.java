/*
 * Carries an info text, a tips text and an integer jump type as a BaseBean value object; nothing
 * here interprets jumpType, and getDataKey returns null while setDataKey discards its input.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class IntervalCall implements BaseBean {
    private String info;
    private String tips;
    private int jumpType;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
