/*
 * An ArrayList of CategoryProductBrand entries that also satisfies BaseBean; getDataKey returns
 * null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class CategoryProductBrandList extends ArrayList<CategoryProductBrand> implements BaseBean {

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
