/*
 * Home page banner group: the banners are the list elements, while name, url and a layout type sit
 * in separate fields. type picks three or two banners per row as documented; no other value is
 * described here. The data key is always null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/**
 * 首页banner组: type 1 每行三张, type 2 每行两张
 */
public class HomeBannerList extends ArrayList<Banner> implements BaseBean {

    private String name;
    private String url;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
