/*
 * Inherits everything from AddressConfig and only overrides the data-key methods, so getDataKey
 * returns null.
 */
package com.zenterix.yougong.bean;

public class OrderConfig extends AddressConfig {


    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
