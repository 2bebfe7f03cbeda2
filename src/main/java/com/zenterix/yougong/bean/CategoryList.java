/*
 * Holds the subcategories of one category as list elements, with the parent category in a separate
 * field that is null until setParentCategoryInfo is called. The data key is always null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/**
 * 一级分类及其子分类
 */
public class CategoryList extends ArrayList<CategoryInfo> implements BaseBean {

    private CategoryInfo parentCategoryInfo;

    public CategoryInfo getParentCategoryInfo() {
        return parentCategoryInfo;
    }

    public void setParentCategoryInfo(CategoryInfo parentCategoryInfo) {
        this.parentCategoryInfo = parentCategoryInfo;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
