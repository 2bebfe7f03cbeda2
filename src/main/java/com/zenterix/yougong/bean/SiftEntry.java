package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class SiftEntry {
    String title;
    String link;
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
}
