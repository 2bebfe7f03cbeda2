/*
 * Wraps one page of seckill data: a total count, a hint string, a countdown refresh time and a
 * SeckillPageList, each only stored and returned through plain accessors.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class SeckillPage implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}

	private int total;
	private String hint;

	/**
	 * A long that defaults to 0; this class fixes no unit for it.
	 */
	private long countDownRefreshTime;
	/**
	 * Null until setSeckillPageList is called; the getter returns it unchanged.
	 */
	private SeckillPageList mSeckillPageList;
	public long getCountDownRefreshTime() {
		return countDownRefreshTime;
	}
	public String getHint() {
		return hint;
	}
	public SeckillPageList getSeckillPageList() {
		return mSeckillPageList;
	}
	public int getTotal() {
		return total;
	}
	public void setCountDownRefreshTime(long countDownRefreshTime) {
		this.countDownRefreshTime = countDownRefreshTime;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public void setSeckillPageList(SeckillPageList mSeckillPageList) {
		this.mSeckillPageList = mSeckillPageList;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
