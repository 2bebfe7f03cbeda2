/*
 * Pairs a HotTag with a HotList, each a plain property that stays null until set; the data-key
 * methods keep nothing and getDataKey returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class Hot implements BaseBean {
    private HotTag hotTag;
    private HotList hotList;

    public HotList getHotList() {
        return hotList;
    }

    public HotTag getHotTag() {
        return hotTag;
    }

    public void setHotList(HotList hotList) {
        this.hotList = hotList;
    }

    public void setHotTag(HotTag hotTag) {
        this.hotTag = hotTag;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
