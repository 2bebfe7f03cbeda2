/*
 * Holds a money amount as a float and a count as an int, set either through the two-argument
 * constructor or through setters.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShoppingMoney implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	/**
	 * Leaves money and num at 0.
	 */
	public ShoppingMoney() {
	}

	public ShoppingMoney(float money, int num) {
		this.money = money;
		this.num = num;
	}

	/**
	 * A float, so amounts such as 0.1 are stored only approximately.
	 */
	private float money;
	private int num;

	public float getMoney() {
		return money;
	}

	public int getNum() {
		return num;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
