/*
 * Carries the outcome of one seckill attempt: a message, a quantity, and sign and status strings.
 * All are set and read through plain accessors with no checks.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class SeckillResult implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	private String kill_message;
	/**
	 * A primitive int, so an unset quantity reads as 0 and cannot be told apart from a real zero.
	 */
	private int sku_kill_qty;
	private String sku_kill_sign;
	/**
	 * A free string; no set of allowed status values is enforced here.
	 */
	private String sku_kill_status;

	public String getKill_message() {
		return kill_message;
	}

	public int getSku_kill_qty() {
		return sku_kill_qty;
	}

	public String getSku_kill_sign() {
		return sku_kill_sign;
	}

	public String getSku_kill_status() {
		return sku_kill_status;
	}

	public void setKill_message(String kill_message) {
		this.kill_message = kill_message;
	}

	public void setSku_kill_qty(int sku_kill_qty) {
		this.sku_kill_qty = sku_kill_qty;
	}

	public void setSku_kill_sign(String sku_kill_sign) {
		this.sku_kill_sign = sku_kill_sign;
	}

	public void setSku_kill_status(String sku_kill_status) {
		this.sku_kill_status = sku_kill_status;
	}
}
