/*
 * Groups a BannerList with a list of Product entries; both are only stored and returned.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ShoppingRec implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	public BannerList getFocus() {
		return focus;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setFocus(BannerList focus) {
		this.focus = focus;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	/**
	 * Both fields stay null until set, and the getters return the stored objects rather than
	 * copies.
	 */
	private BannerList focus;
	private ArrayList<Product> products;
}
