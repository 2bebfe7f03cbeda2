/*
 * Wraps a Product and reaches its ShoppingCartProductBuy through delegating accessors. The buy
 * data lives on the Product rather than in this object.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShoppingCartProduct implements BaseBean {

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {
    }

    Product mProduct;

    public Product getProduct() {
        return mProduct;
    }

    /**
     * Returns null when no Product is set.
     */
    public ShoppingCartProductBuy getShoppingCarBuy() {
        return mProduct != null ? mProduct.getmShoppingCartProductBuy() : null;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    /**
     * Does nothing when no Product is set. setProduct must be called first, or the buy data passed
     * here is dropped.
     */
    public void setShoppingCarBuy(ShoppingCartProductBuy shoppingCarBuy) {
        if (mProduct != null)
            mProduct.setmShoppingCartProductBuy(shoppingCarBuy);
    }
}
