/*
 * Holds one entry with a url, an id, an other_id, label and title strings, and an int colour for
 * each of label and title, all set and read through plain accessors. The fields are
 * package-private, so code in this package can also reach them directly, bypassing the setters.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class HotListItem implements BaseBean {
    String url;
    String id;
    String other_id;
    String label;
    /**
     * Colour values are ints with no range check here; an unset colour stays 0.
     */
    int labelColor;
    String title;
    int titleColor;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public String getOther_id() {
        return other_id;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setOther_id(String other_id) {
        this.other_id = other_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
