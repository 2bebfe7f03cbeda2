/*
 * Bundles a RecycleList, a DepositList, an Address and an int type into one object, each with a
 * plain getter and setter. Nothing links the parts; callers read each one separately.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class DepositWelcome implements BaseBean {
    private RecycleList recycleInfos;
    private DepositList depositInfos;
    private Address address;

    /**
     * Zero until setType is called; the code here attaches no meaning to particular values.
     */
    private int type;

    public Address getAddress() {
        return address;
    }

    public DepositList getDepositInfos() {
        return depositInfos;
    }

    public RecycleList getRecycleInfos() {
        return recycleInfos;
    }

    public int getType() {
        return type;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setDepositInfos(DepositList depositInfos) {
        this.depositInfos = depositInfos;
    }

    public void setRecycleInfos(RecycleList recycleInfos) {
        this.recycleInfos = recycleInfos;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
