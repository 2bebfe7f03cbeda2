/*
 * Holds a total count and a uid as a BaseBean; setDataKey ignores its argument and getDataKey
 * always returns null, so the type carries no data key.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShoppingHistoryCount implements BaseBean {
    int total;
    String uid;

    public int getTotal() {
        return total;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public void setDataKey(String string) {
    }

    public void setTotal(int i) {
        total = i;
    }

    public void setUid(String string) {
        uid = string;
    }


    @Override
    public String getDataKey() {
        return null;
    }
}
