/*
 * Holds the promotion data for an order in three parts: one Sale with a price, limits and a
 * begin/end window, a GiveList, and a list of Event entries. Values go in and out through plain
 * setters and getters with no checks, so any of the three stays null until it is set. Sale and
 * Event are static nested Serializable holders with no reference back to the outer object. The
 * data-key pair does nothing: the key is never stored and the getter yields null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/** 获取订单活动信息 */
public class PromotionInfo implements BaseBean {

	Sale sale;
	GiveList giveList;
	ArrayList<Event> eventList;

	public ArrayList<Event> getEventList() {
		return eventList;
	}

	public GiveList getGiveList() {
		return giveList;
	}

	public Sale getSale() {
		return sale;
	}

	public void setEventList(ArrayList<Event> eventList) {
		this.eventList = eventList;
	}

	public void setGiveList(GiveList giveList) {
		this.giveList = giveList;
	}

	public void setSale(Sale sale) {
		this.sale = sale;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {
	}

	/**
	 * Serializable holder of one promotion; promoPrice is a float and beginAt and endAt are longs,
	 * each stored exactly as set with no check that begin comes before end.
	 */
	public static class Sale implements Serializable {

		public int getKillProcess() {
			return killProcess;
		}

		public int getOrderLimit() {
			return orderLimit;
		}

		public String getPromoDescribe() {
			return promoDescribe;
		}

		public float getPromoPrice() {
			return promoPrice;
		}

		public int getPromoType() {
			return promoType;
		}

		public long getBeginAt() {
			return beginAt;
		}

		public long getEndAt() {
			return endAt;
		}

		public void setKillProcess(int killProcess) {
			this.killProcess = killProcess;
		}

		public void setOrderLimit(int orderLimit) {
			this.orderLimit = orderLimit;
		}

		public void setPromoDescribe(String promoDescribe) {
			this.promoDescribe = promoDescribe;
		}

		public void setPromoPrice(float promoPrice) {
			this.promoPrice = promoPrice;
		}

		public void setPromoType(int promoType) {
			this.promoType = promoType;
		}

		public void setBeginAt(long beginAt) {
			this.beginAt = beginAt;
		}

		public void setEndAt(long endAt) {
			this.endAt = endAt;
		}

		float promoPrice;
		int promoType;
		int orderLimit;
		int killProcess;
		long beginAt;
		long endAt;
		String promoDescribe;
	}

	/**
	 * Serializable holder of one event entry; is_target is kept as a String rather than a boolean,
	 * and bgColor as a plain int.
	 */
	public static class Event implements Serializable {

		public int getBgColor() {
			return bgColor;
		}

		public String getId() {
			return id;
		}

		public String getIs_target() {
			return is_target;
		}

		public String getName() {
			return name;
		}

		public int getPromoType() {
			return promoType;
		}

		public void setBgColor(int bgColor) {
			this.bgColor = bgColor;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIs_target(String is_target) {
			this.is_target = is_target;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPromoType(int promoType) {
			this.promoType = promoType;
		}

		int promoType;
		String id;
		String name;
		String is_target;
		int bgColor;
	}

}
