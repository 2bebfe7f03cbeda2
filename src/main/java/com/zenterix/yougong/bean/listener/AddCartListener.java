/*
 * Callback that receives a product, a count and a View when an item is added to the cart.
 */
package com.zenterix.yougong.bean.listener;

import android.view.View;

import com.zenterix.yougong.bean.Product;

public interface AddCartListener {
    void onAddToCart(Product product, int count, View view);
}
