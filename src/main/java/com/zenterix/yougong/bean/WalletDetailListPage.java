/*
 * A page of WalletDetail entries with a separately stored total; total is only what was set and is
 * never derived from the list size.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class WalletDetailListPage extends ArrayList<WalletDetail> implements BaseBean {
	int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public void setDataKey(String dataKey) {
		
	}

	@Override
	public String getDataKey() {
		return null;
	}

}
