/*
 * Pairs a Product with its ShoppingHistoryPageHistoryInfo for one history entry; both are stored
 * and returned as given.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShoppingHistoryPageProduct implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	/**
	 * Either field may be null until its setter is called, and nothing here links the two objects.
	 */
	Product mProduct;
	ShoppingHistoryPageHistoryInfo mShoppingHistoryPageHistoryInfo;

	public Product getProduct() {
		return mProduct;
	}

	public ShoppingHistoryPageHistoryInfo getShoppingHistoryPageHistoryInfo() {
		return mShoppingHistoryPageHistoryInfo;
	}

	public void setProduct(Product product) {
		mProduct = product;
	}

	public void setShoppingHistoryPageHistoryInfo(ShoppingHistoryPageHistoryInfo shoppingHistoryPageHistoryInfo) {
		mShoppingHistoryPageHistoryInfo = shoppingHistoryPageHistoryInfo;
	}

}
