/*
 * An ArrayList of CategoryList that also satisfies BaseBean, whose data-key methods keep nothing
 * and return null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ExpandCategoryList extends ArrayList<CategoryList> implements BaseBean {

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
