/*
 * Is itself an ArrayList of ShoppingHistoryPageProduct and adds a total field. total is set
 * separately and need not equal size().
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ShoppingHistoryPageList extends ArrayList<ShoppingHistoryPageProduct> implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	int total;

}
