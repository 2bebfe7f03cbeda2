/*
 * Combines a ShoppingHistoryPageList of products with a ShoppingHistoryPageSift, both only stored
 * and returned.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShoppingHistoryPage implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	public ShoppingHistoryPageList getProdcutList() {
		return prodcutList;
	}

	public ShoppingHistoryPageSift getSiftList() {
		return siftList;
	}

	public void setProdcutList(ShoppingHistoryPageList prodcutList) {
		this.prodcutList = prodcutList;
	}

	public void setSiftList(ShoppingHistoryPageSift siftList) {
		this.siftList = siftList;
	}

	/**
	 * Both fields stay null until their setters run, and the getters return the stored objects
	 * without copying.
	 */
	private ShoppingHistoryPageList prodcutList;

	private ShoppingHistoryPageSift siftList;
}
