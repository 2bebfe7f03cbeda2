/*
 * Holds one cart entry as an integer type tag paired with an untyped data object, both set only at
 * construction.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class CartItem {
    int type;
    Object data;

    public CartItem(int type, Object data) {
        this.type = type;
        this.data = data;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
