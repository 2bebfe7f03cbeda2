/*
 * Tip bar data for the top of a list: text and a link url, both null until set. The data key is
 * always null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 列表顶部的提示条: 文字 + 链接
 */
public class TipsInfo implements BaseBean {

    private String tips;
    private String url;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
