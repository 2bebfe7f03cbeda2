/*
 * A ThreeBaseBean that carries a title, a fold flag and a child list of ThreeBaseBean items, so
 * one header can hold its own entries.
 */
package com.zenterix.yougong.bean;

import java.util.List;

public class DownloadHeaderBean extends ThreeBaseBean{
    private String title;
    /**
     * Starts true, so a new header reports folded until setFold(false) is called.
     */
    private boolean isFold=true;
    private List<ThreeBaseBean> beans;

    public List<ThreeBaseBean> getBeans() {
        return beans;
    }

    public void setBeans(List<ThreeBaseBean> data) {
        this.beans = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }
}
