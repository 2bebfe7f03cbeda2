/*
 * Stores an int count and a float coupon amount for one history entry. The BaseBean methods keep
 * no data key.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShoppingHistoryPageHistoryInfo implements BaseBean {

	public int getBugCount() {
		return bugCount;
	}

	public float getCouponMoney() {
		return couponMoney;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	public void setBugCount(int bugCount) {
		this.bugCount = bugCount;
	}

	public void setCouponMoney(float couponMoney) {
		this.couponMoney = couponMoney;
	}

	int bugCount;
	/**
	 * A float, so money amounts are held only approximately.
	 */
	float couponMoney;
}
