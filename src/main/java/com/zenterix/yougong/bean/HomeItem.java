/*
 * Pairs one HomeItemTab with an ArrayList of Product entries; both stay null until set, and
 * getProducts returns the stored list itself, so caller edits change this object.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class HomeItem implements BaseBean {
    private HomeItemTab homeItemTab;
    private ArrayList<Product> products;

    public HomeItemTab getHomeItemTab() {
        return homeItemTab;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setHomeItemTab(HomeItemTab homeItemTab) {
        this.homeItemTab = homeItemTab;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
