/*
 * A list of ProductItem entries that also carries a total count, a correction string and tips
 * info. total is stored on its own and is not derived from size(), so it can differ from the
 * number of items held, and it stays 0 until setTotal is called.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ProductItemList extends ArrayList<ProductItem> implements BaseBean {
    private String correction;
    private TipsInfo tipsInfo;
    private int total;

    public ProductItemList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCorrection() {
        return correction;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    public TipsInfo getTipsInfo() {
        return tipsInfo;
    }

    public int getTotal() {
        return total;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    @Override
    public void setDataKey(String key) {

    }

    public void setTipsInfo(TipsInfo tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
