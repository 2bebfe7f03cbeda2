/*
 * An ArrayList of HomeItem that also records a checkIndex; the index is a plain int, not checked
 * against the list size, and starts at 0.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class HomeItemList extends ArrayList<HomeItem> implements BaseBean {
    private int checkIndex;

    public int getCheckIndex() {
        return checkIndex;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
