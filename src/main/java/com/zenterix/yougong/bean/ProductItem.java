/*
 * Pairs an integer type with an untyped data object so that one list can hold entries of different
 * kinds. Nothing here checks that the data matches the type; both come from the two-argument
 * constructor or the setters.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

public class ProductItem implements BaseBean {
    int type;
    Object data;

    public ProductItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ProductItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    public int getType() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void setDataKey(String key) {

    }

    public void setType(int type) {
        this.type = type;
    }
}
