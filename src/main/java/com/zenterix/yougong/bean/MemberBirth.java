/*
 * Pairs an alert flag with a jump URL as a BaseBean value; alert is false until set, and nothing
 * here checks that jumpUrl is present when alert is true.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class MemberBirth implements BaseBean {
    private boolean alert;
    private String jumpUrl;

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
