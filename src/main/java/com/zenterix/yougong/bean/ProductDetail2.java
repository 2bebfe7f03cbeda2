/*
 * Mutable bean for a product's name, code, URL, price, picture and count, each with a getter and
 * setter. A new instance holds null strings and a count of 0.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class ProductDetail2 {
    String name;
    String code;
    String url;
    /**
     * Price is stored as text, so a caller must parse it before doing arithmetic.
     */
    String price;
    String picture;
    /**
     * Count is a plain int with no bounds check in its setter.
     */
    int count;

    public ProductDetail2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getCount() {
        return count;
    }
}
