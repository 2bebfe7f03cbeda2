/*
 * Wraps a list of NewGoodsInfo as a BaseBean; the same list reference is stored and returned, and
 * it stays null until setGoodsInfo runs.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

public class NewGoodsResult implements BaseBean {
    private List<NewGoodsInfo> goodsInfo;

    public List<NewGoodsInfo> getGoodsInfo () {
        return goodsInfo;
    }

    public void setGoodsInfo (List<NewGoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
