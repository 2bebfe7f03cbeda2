/*
 * Combines the collected-products list with the filter list for the collection page.
 * CollectPageList carries the products and their selection state, while the filters reuse
 * ShoppingHistoryPageSift. Either field is null until set, and the data key is always null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 收藏列表页: 商品 + 分类筛选
 */
public class CollectPage implements BaseBean {

    private CollectPageList collectPageList;
    private ShoppingHistoryPageSift siftList;

    public CollectPageList getCollectPageList() {
        return collectPageList;
    }

    public void setCollectPageList(CollectPageList collectPageList) {
        this.collectPageList = collectPageList;
    }

    public ShoppingHistoryPageSift getSiftList() {
        return siftList;
    }

    public void setSiftList(ShoppingHistoryPageSift siftList) {
        this.siftList = siftList;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
