package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class ListItem {
    int index;
    Object data;
    int level;

    public ListItem(int index, Object data) {
        this.index = index;
        this.data = data;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Object getData() {
        return data;
    }
}
