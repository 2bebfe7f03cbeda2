/*
 * Wheel picker item for a delivery time carrying only a display name.
 */
package com.zenterix.yougong.bean;

import com.xue.support.model.WheelItem;

/**
 * 收货时间选择项
 */
public class DayTime extends WheelItem {

    public DayTime(String name) {
        setName(name);
    }
}
