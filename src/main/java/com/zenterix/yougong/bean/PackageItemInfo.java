/*
 * Describes one item inside a package: sku, name, spec, sale unit, quantity, package and sale
 * prices, images and weigh info. toOrderProduct turns it into an OrderProduct marked as a package
 * member. toShipPageItem wraps that product in a ShipPageItem whose first argument depends on
 * whether the weigh info reports a weigh zone. PackageItemList runs these conversions over a whole
 * package.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class PackageItemInfo implements BaseBean {

    String skuId;
    String skuName;
    String packageItemId;
    String skuSpec;
    //商品销售单位
    String saleUnit;
    //商品销售单位 名称
    String saleUnitName;
    int qty;
    /**
     * Boxed prices can be null. toOrderProduct unboxes packagePrice into a float, so packagePrice
     * must be set before that call.
     */
    Float packagePrice;
    Float salePrice;

    ImageList images;

    WeighInfoBean weighInfo;
    private float weighQty;
    private int isWeightGoods;

    public WeighInfoBean getWeighInfo() {
        return weighInfo;
    }

    public void setWeighInfo(WeighInfoBean weighInfo) {
        this.weighInfo = weighInfo;
    }

    public int getIsWeightGoods() {
        return isWeightGoods;
    }

    public void setIsWeightGoods(int isWeightGoods) {
        this.isWeightGoods = isWeightGoods;
    }

    public float getWeighQty() {
        return weighQty;
    }

    public void setWeighQty(float weighQty) {
        this.weighQty = weighQty;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuSpec() {
        return skuSpec;
    }

    public void setSkuSpec(String skuSpec) {
        this.skuSpec = skuSpec;
    }

    public ImageList getImages() {
        return images;
    }

    public void setImages(ImageList images) {
        this.images = images;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public Float getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(Float packagePrice) {
        this.packagePrice = packagePrice;
    }

    public Float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Float salePrice) {
        this.salePrice = salePrice;
    }

    public String getPackageItemId() {
        return packageItemId;
    }

    public void setPackageItemId(String packageItemId) {
        this.packageItemId = packageItemId;
    }

    public String getSaleUnit() {
        return saleUnit;
    }

    public void setSaleUnit(String saleUnit) {
        this.saleUnit = saleUnit;
    }

    public String getSaleUnitName() {
        return saleUnitName;
    }

    public void setSaleUnitName(String saleUnitName) {
        this.saleUnitName = saleUnitName;
    }

    /**
     * Returns the first image's default image, or null when images is null or empty.
     */
    public String getDefaultImage() {
        ImageList imageList = getImages();
        if(imageList!=null&&imageList.size()>0){
            return imageList.get(0).getDefaultImage();
        }
        return null;
    }

    /**
     * Weigh-zone items get 16 as the first argument and all others get 6, both with 0 as the
     * second argument. toOrderProduct returns a new object, so the null branch does not come into
     * play here.
     */
    public ShipPageItem toShipPageItem(){
        ShipPageItem shipPageItem = null;
        OrderProduct orderProduct = this.toOrderProduct();
        if(orderProduct!=null){
            if(orderProduct.getWeighInfo()!=null&&orderProduct.getWeighInfo().getIsWeighZone()){//告知该商品需要称重；
                shipPageItem = new  ShipPageItem(16, 0, orderProduct);
            }else{
                shipPageItem = new  ShipPageItem(6, 0, orderProduct);
            }
        }
        return shipPageItem;
    }

    /**
     * Maps packageItemId, not skuId, into the product's skuId, and packagePrice, not salePrice,
     * into price. qty goes into both qty and detailQty as text; for example, qty 3 gives detailQty
     * "3". giveFlag is cleared and packageFlag set, while firstPackageFlag is left for
     * PackageItemList to set.
     */
    public OrderProduct toOrderProduct(){
        OrderProduct orderProduct = new OrderProduct();
        orderProduct.setGiveFlag(false);
        orderProduct.setSkuId(this.packageItemId);
        orderProduct.setSkuName(this.skuName);
        orderProduct.setPrice(this.packagePrice);
        orderProduct.setDetailQty(String.valueOf(this.qty));
        orderProduct.setQty(this.qty);
        orderProduct.setWeighInfo(this.weighInfo);
        orderProduct.setWeighQty(this.weighQty);
        orderProduct.setIsWeightGoods(this.isWeightGoods);
        // Passes the same ImageList reference on rather than a copy, so both objects share it.
        orderProduct.setImageList(this.getImages());
        orderProduct.setPackageFlag(true);
        return orderProduct;
    }
}
