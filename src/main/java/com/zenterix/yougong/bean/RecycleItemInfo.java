/*
 * Holds the default detail of one recycled item: its unit, quantity, price, spec, name, the ids of
 * the item and its parent, images and tags, all set and read with no checks.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/** 获取回收商品默认的明细 */
public class RecycleItemInfo implements BaseBean {

	String saleUnitName;
	String saleUnit;
	int qty;
	/**
	 * Boxed Float, so an unset price stays null instead of 0; unboxing it into a float while it is
	 * null throws NullPointerException.
	 */
	Float salePrice;
	String skuSpec;
	String skuName;
	ImageList images;
	String skuId;
	String parentSkuId;
	/**
	 * Stored by reference exactly as set, and may be null.
	 */
	ArrayList<ProductTag> itemTags;

	public String getSaleUnitName() {
		return saleUnitName;
	}

	public void setSaleUnitName(String saleUnitName) {
		this.saleUnitName = saleUnitName;
	}

	public String getSaleUnit() {
		return saleUnit;
	}

	public void setSaleUnit(String saleUnit) {
		this.saleUnit = saleUnit;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public Float getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(Float salePrice) {
		this.salePrice = salePrice;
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

	/**
	 * Same rule as in Recycle: the first image entry's default image, or null when images is null
	 * or has no entries.
	 */
	public String getDefaultImage() {
		if (images != null && images.size() > 0) {
			return images.get(0).getDefaultImage();
		}
		return null;
	}

	public String getParentSkuId() {
		return parentSkuId;
	}

	public void setParentSkuId(String parentSkuId) {
		this.parentSkuId = parentSkuId;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSkuId() {
		return skuId;
	}

	public ArrayList<ProductTag> getItemTags() {
		return itemTags;
	}

	public void setItemTags(ArrayList<ProductTag> itemTags) {
		this.itemTags = itemTags;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {

	}
}
