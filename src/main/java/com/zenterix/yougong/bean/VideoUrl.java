/*
 * Wraps a single app_url string, which SkuInfo reaches through getVideo_info; the data-key methods
 * store nothing, and getDataKey always returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class VideoUrl implements BaseBean {

    String app_url;

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
