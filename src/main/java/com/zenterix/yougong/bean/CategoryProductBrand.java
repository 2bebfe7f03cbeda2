/*
 * Serializable brand entry of a category holding only display text, fixed at construction.
 */
package com.zenterix.yougong.bean;

import java.io.Serializable;

/**
 * 分类下的品牌
 */
public class CategoryProductBrand implements Serializable {

    private String text;

    public CategoryProductBrand(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
