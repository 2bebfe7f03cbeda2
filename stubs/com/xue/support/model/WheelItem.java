// Stand-in for com.xue.support (an outside widget library no registry serves): an item that a WheelView
// shows, by its name. Region, Time, Sex, GoodsTypeWheel and the pickers' ad-hoc items are WheelItems.
package com.xue.support.model;

public class WheelItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
