/*
 * Wheel picker item that shows a reason name through the WheelItem base while carrying a separate
 * id.
 */
package com.zenterix.yougong.bean;

import com.xue.support.model.WheelItem;

/**
 * 售后原因选择项: 显示原因名称, 提交原因id
 */
public class AfterSalesWheel extends WheelItem {

    private String id;

    public AfterSalesWheel(String name, String id) {
        this.id = id;
        setName(name);
    }

    public String getId() {
        return id;
    }
}
