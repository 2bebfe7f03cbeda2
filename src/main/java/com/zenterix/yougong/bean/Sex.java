/*
 * Pairs an int value with a display name, which is handed to WheelItem through setName so the
 * entry can serve as a WheelItem.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;
import com.xue.support.model.WheelItem;

public class Sex extends WheelItem implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	private int value;

	public Sex(int value, String name) {
		this.value = value;
		setName(name);
	}

	/**
	 * Widens the stored int to long. Any value set through setValue comes back unchanged.
	 */
	public long getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
