package com.zenterix.yougong.bean.listener;

import android.view.View;

import com.zenterix.yougong.bean.Product;

public interface AddCartListener {
    void onProductClick(Product product, int position, View v);
}
