/*
 * Groups a ProductDetail, a ProductDetailList and a PackageCombine into one bean. The three fields
 * are independent, and any of them stays null until its setter runs. The fields are
 * package-private, so classes in this package can also read them directly.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ItemSkuDetail implements BaseBean {
    ProductDetail productDetail;
    ProductDetailList productDetailList;
    PackageCombine packageCombine;

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public ProductDetailList getProductDetailList() {
        return productDetailList;
    }

    public void setProductDetailList(ProductDetailList productDetailList) {
        this.productDetailList = productDetailList;
    }

    public PackageCombine getPackageCombine() {
        return packageCombine;
    }

    public void setPackageCombine(PackageCombine packageCombine) {
        this.packageCombine = packageCombine;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
