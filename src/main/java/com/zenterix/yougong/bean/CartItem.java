package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class CartItem {
    int index;
    Object item;

    public CartItem(int index, Object object) {
        this.index = index;
        this.item = object;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public int getIndex() {
        return index;
    }

    public Object getItem() {
        return item;
    }
}
