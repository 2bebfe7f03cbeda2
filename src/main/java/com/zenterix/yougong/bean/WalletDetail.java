/*
 * One wallet record: a time stamp, a type, an amount, an order number, a change amount and a
 * payment channel. Every accessor is direct except getChangeMoneyText, which adds a sign chosen by
 * the type.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.xue.http.hook.BaseBean;

public class WalletDetail implements BaseBean{
	private long time; //时间戳
	private int type; //1充值2消费
	private String money; //金额
	private String orderId; //订单号
	private String changeMoney;
	private String channelName;//支付渠道

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public void setChangeMoney(String changeMoney) {
		this.changeMoney = changeMoney;
	}

	public String getChangeMoney() {
		return changeMoney;
	}
	/**
	 * Returns null when changeMoney is null or empty. Otherwise type 2 gives a minus sign, and
	 * every other type, including 1 and an unset 0, gives a plus. For example, "12.50" becomes
	 * "-12.50" with type 2 and "+12.50" with type 1.
	 */
	public String getChangeMoneyText() {
		if(TextUtils.isEmpty(changeMoney))return null;

		return type == 2 ? "-"+changeMoney : "+"+changeMoney;
	}


	@Override
	public void setDataKey(String dataKey) {
		
	}
	@Override
	public String getDataKey() {
		return null;
	}
}
