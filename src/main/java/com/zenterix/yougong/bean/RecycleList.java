/*
 * Wraps a private list of Recycle entries together with a money string and a tips string. The
 * methods add, addAll, get, size and clear pass straight through to that list, which starts out
 * empty rather than null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/**回收信息 集合*/
public class RecycleList implements BaseBean {

	private ArrayList<Recycle> list = new ArrayList<Recycle>();
	
	private String money;
	private String recycleTips;
	
	public void add(Recycle info) {
		list.add(info);
	}

	public void addAll(ArrayList<Recycle> infos) {
		list.addAll(infos);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position below 0 or not below size().
	 */
	public Recycle get(int position) {
		return list.get(position);
	}

	public int size() {
		return list.size();
	}

	public void clear() {
		list.clear();
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {

	}

	
	public String getMoney() {
		return money;
	}


	
	public void setMoney(String money) {
		this.money = money;
	}


	
	public String getRecycleTips() {
		return recycleTips;
	}


	
	public void setRecycleTips(String recycleTips) {
		this.recycleTips = recycleTips;
	}



}
