/*
 * Holds a list of Address entries together with a total count and an isCheckingMarket int, all set
 * and read through plain accessors.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

public class ShopListResult implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	/**
	 * Null until setList is called; getList returns the same list object, not a copy.
	 */
	private java.util.List<Address> list;
	private int total;
	/**
	 * An int rather than a boolean; this class gives its values no meaning, and it defaults to 0.
	 */
	private int isCheckingMarket;

	public int getIsCheckingMarket() {
		return isCheckingMarket;
	}

	public java.util.List<Address> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public void setIsCheckingMarket(int isCheckingMarket) {
		this.isCheckingMarket = isCheckingMarket;
	}

	public void setList(java.util.List<Address> list) {
		this.list = list;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
