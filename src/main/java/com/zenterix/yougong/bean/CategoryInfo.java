/*
 * Describes a product category by id and name, with an optional TipsInfo bar. The tips object is
 * returned as stored, so it may be null when none was set. The data key is always null and
 * setDataKey does nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 商品分类
 */
public class CategoryInfo implements BaseBean {

    private String id;
    private String name;
    private TipsInfo tipsInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TipsInfo getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(TipsInfo tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
