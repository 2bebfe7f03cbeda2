/*
 * Pairs an integer type tag with an untyped data object, both fixed at construction. It also has a
 * status that is only written, through setStatus.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class ListItem {
    int type;
    Object data;
    int status;

    public ListItem(int type, Object data) {
        this.type = type;
        this.data = data;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }
}
