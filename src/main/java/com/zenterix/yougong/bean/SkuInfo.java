/*
 * Holds the attributes of one stock-keeping unit as plain mutable fields. Almost all of them are
 * text, alongside an int storage id, a nested image collection and a nested video object. Every
 * getter and setter reads or writes its field directly, with no checks or conversion, so values
 * such as the dimensions, shelf life and spec number stay exactly as the strings that were set.
 * The only derived value is the default image, taken from the first entry of the image collection.
 * The data-key pair from BaseBean stores nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class SkuInfo implements BaseBean {
    /**
     * All fields are package-private, so other classes in this package can read and write them
     * without going through the accessors.
     */
    String barCode;
    String brand;
    String categoryId;
    String grade;
    /**
     * Source for getDefaultImage; it may be null or have no entries, and that method treats both
     * cases as having no image.
     */
    ImageList images;
    String name;
    String packDesc;
    String productCountry;
    String productTime;
    /**
     * The three sales dimensions are held as strings, with no unit handling or numeric parsing
     * here. Callers that need numbers must convert them and handle text that is not a number.
     */
    String salesHeight;
    String salesLength;
    String salesWidth;
    String specUnit;
    String shelfLife;
    String skuId;
    String skuSpec;
    String sku_kill_status;
    String sku_name;
    String specNum;
    /**
     * The one primitive field, so it reads as 0 until set, whereas every String field reads as
     * null.
     */
    int storageId;
    String storageName;
    String storeTemperature;
    String taxType;
    String venderPlace;
    /**
     * Nested object whose getApp_url gives the video address; null until set.
     */
    VideoUrl video_info;

    String secondCat;//二级类目名称
    String thirdCat;//三级类目名称
    String topCat;//顶级类目名称
    /**
     * Package count and package unit are kept as two separate strings; the getter for the count
     * sits after the setters further down.
     */
    String supplyPkgCount;
    String supplyPkgUnit;

    /**
     * Ignores the key; no field stores it, and getDataKey below always returns null.
     */
    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getBrand() {
        return brand;
    }


    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the default image of entry 0 only, or null when images is null or has no entries.
     * The null test comes first so that size() is never called on an unset collection. With three
     * entries, entries 1 and 2 are ignored. The result can still be null if entry 0's own
     * getDefaultImage returns null.
     */
    public String getDefaultImage() {
        if (null != images && images.size() > 0) {
            return images.get(0).getDefaultImage();
        }

        return null;
    }

    public String getGrade() {
        return grade;
    }

    public ImageList getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public String getProductCountry() {
        return productCountry;
    }

    public String getProductTime() {
        return productTime;
    }

    public String getSalesHeight() {
        return salesHeight;
    }

    public String getSalesLength() {
        return salesLength;
    }

    public String getSalesWidth() {
        return salesWidth;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuSpec() {
        return skuSpec;
    }

    public String getSku_kill_status() {
        return sku_kill_status;
    }

    public String getSku_name() {
        return sku_name;
    }

    public String getSpecNum() {
        return specNum;
    }

    public String getSpecUnit() {
        return specUnit;
    }

    /**
     * Returns 0 when no storage id has been set, since the field is an int.
     */
    public int getStorageId() {
        return storageId;
    }

    public String getStorageName() {
        return storageName;
    }

    public String getStoreTemperature() {
        return storeTemperature;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getVenderPlace() {
        return venderPlace;
    }

    /**
     * Returns the nested object, not its URL; callers must check it for null before calling
     * getApp_url.
     */
    public VideoUrl getVideo_info() {
        return video_info;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setImages(ImageList images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public void setProductCountry(String productCountry) {
        this.productCountry = productCountry;
    }

    public void setProductTime(String productTime) {
        this.productTime = productTime;
    }

    public void setSalesHeight(String salesHeight) {
        this.salesHeight = salesHeight;
    }

    public void setSalesLength(String salesLength) {
        this.salesLength = salesLength;
    }

    public void setSalesWidth(String salesWidth) {
        this.salesWidth = salesWidth;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuSpec(String skuSpec) {
        this.skuSpec = skuSpec;
    }

    public void setSku_kill_status(String sku_kill_status) {
        this.sku_kill_status = sku_kill_status;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public void setSpecNum(String specNum) {
        this.specNum = specNum;
    }

    public void setSpecUnit(String specUnit) {
        this.specUnit = specUnit;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public void setStoreTemperature(String storeTemperature) {
        this.storeTemperature = storeTemperature;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public void setVenderPlace(String venderPlace) {
        this.venderPlace = venderPlace;
    }

    public void setVideo_info(VideoUrl video_info) {
        this.video_info = video_info;
    }

    /**
     * The three category-level names come back exactly as set; nothing here derives them from
     * categoryId.
     */
    public String getSecondCat() {
        return secondCat;
    }

    public String getThirdCat() {
        return thirdCat;
    }

    public String getTopCat() {
        return topCat;
    }

    public String getSupplyPkgUnit() {
        return supplyPkgUnit;
    }

    public void setSecondCat(String secondCat) {
        this.secondCat = secondCat;
    }

    public void setThirdCat(String thirdCat) {
        this.thirdCat = thirdCat;
    }

    public void setTopCat(String topCat) {
        this.topCat = topCat;
    }


    public void setSupplyPkgCount(String supplyPkgCount) {
        this.supplyPkgCount = supplyPkgCount;
    }

    public String getSupplyPkgCount() {
        return supplyPkgCount;
    }

    public void setSupplyPkgUnit(String supplyPkgUnit) {
        this.supplyPkgUnit = supplyPkgUnit;
    }

}
