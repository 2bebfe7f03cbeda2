/*
 * Mutable bean with two groups of fields, each with its own getter and setter. One group is a
 * title, a link and a sort order; the other is a filter option's key, label and count. Nothing in
 * the class links the two groups.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class SiftEntry {
    String title;
    String link;
    /**
     * Sort order is only stored here; no method in this class compares entries by it.
     */
    int sortOrder;

    public SiftEntry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    // 筛选项: key 是筛选值(分类id, 作为catid请求), label 是名称, count 是该项下的商品数
    String key;
    String label;
    int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
