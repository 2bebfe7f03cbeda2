/*
 * Adapts a CategoryInfo into a WheelItem whose name comes from that category.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;
import com.xue.support.model.WheelItem;

public class GoodsTypeWheel extends WheelItem implements BaseBean {
    private CategoryInfo typeInfo;

    /**
     * typeInfo must not be null, since its name is read here; getName below reads typeInfo on each
     * call, so after setTypeInfo it reports the new category's name.
     */
    public GoodsTypeWheel(CategoryInfo typeInfo) {
        this.typeInfo = typeInfo;
        setName(typeInfo.getName());
    }

    @Override
    public String getName() {
        return typeInfo.getName();
    }

    public CategoryInfo getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(CategoryInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
