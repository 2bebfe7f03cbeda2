/*
 * Holds one item's recycle data: its name, price and recyclable count, all kept as Strings, plus
 * an ImageList from which a single display image is picked.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**回收信息*/
public class Recycle implements BaseBean {
	
	/**
	 * 回收的商品名称
	 */
    String skuName;
    /**
	 * 回收价格
	 */
	String price;
	/**
	 * 可回收数量
	 */
	String recyclableNum;
	/**
	 * 商品图片 取集合中第一个的图片
	 */
	ImageList images;
	
	public String getSkuName() {
		return skuName;
	}

	
	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	
	public String getPrice() {
		return price;
	}

	
	public void setPrice(String price) {
		this.price = price;
	}

	
	public String getRecyclableNum() {
		return recyclableNum;
	}

	
	public void setRecyclableNum(String recyclableNum) {
		this.recyclableNum = recyclableNum;
	}

	
	public ImageList getImages() {
		return images;
	}

	
	public void setImages(ImageList images) {
		this.images = images;
	}

	/**
	 * Returns the default image of the first entry in images, or null when images is null or
	 * empty, so callers need no size check of their own.
	 */
	public String getDefaultImage() {
		if (images != null && images.size() > 0) {
			return  images.get(0).getDefaultImage();
		}
		return null;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {

	}
	
}
