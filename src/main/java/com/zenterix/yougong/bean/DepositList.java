/*
 * Wraps a growable list of Deposit entries with a separate total count; add, addAll, clear, get
 * and size all act on the inner list, while total is only what setTotal stored and does not follow
 * the list's size.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class DepositList implements BaseBean {
    private ArrayList<Deposit> list = new ArrayList<Deposit>();
    private int total;

    public void add(Deposit deposit) {
        list.add(deposit);
    }

    /**
     * Reads the other object's private list directly; a null argument throws NullPointerException.
     */
    public void addAll(DepositList depositList) {
        list.addAll(depositList.list);
    }

    public void clear() {
        list.clear();
    }

    public Deposit get(int i) {
        return list.get(i);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int size() {
        return list.size();
    }



    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
