/*
 * Result of a collect or uncollect request: collectStatus with the documented codes, plus a
 * delStatus flag. Both are primitives, so unset values read as 0 and false, and 0 matches neither
 * documented status. No data key is kept.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 收藏/取消收藏的结果
 */
public class Collect implements BaseBean {

    /**
     * 1 已收藏, 2 已取消收藏
     */
    private int collectStatus;
    private boolean delStatus;

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public boolean isDelStatus() {
        return delStatus;
    }

    public void setDelStatus(boolean delStatus) {
        this.delStatus = delStatus;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
