/*
 * Groups the delivery options for an address: an action type, a list of delivery day types and a
 * list of delivery time slots, each entry being an id and a name. The two nested types have the
 * same shape and, like the outer class, return null from getDataKey and ignore setDataKey.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

public class AddressConfig implements BaseBean {

	/**
	 * 配送日期类型
	 */

	public static class DayType implements BaseBean {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public String getDataKey() {
			return null;
		}

		@Override
		public void setDataKey(String dataKey) {

		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	public static class TimeType implements BaseBean {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public String getDataKey() {
			return null;
		}

		@Override
		public void setDataKey(String dataKey) {

		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Defaults to 0 when never set.
	 */
	private int actionType;

	/**
	 * Read and written through getDateType and setDateType, whose names differ from the field's;
	 * stays null until set.
	 */
	private List<DayType> dateTypes;

	/**
	 * 送货时间段
	 */
	private List<TimeType> timeTypes;

	public int getActionType() {
		return actionType;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	public List<DayType> getDateType() {
		return dateTypes;
	}

	public List<TimeType> getTimeTypes() {
		return timeTypes;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	@Override
	public void setDataKey(String dataKey) {

	}

	public void setDateType(List<DayType> dateTypes) {
		this.dateTypes = dateTypes;
	}

	public void setTimeTypes(List<TimeType> timeTypes) {
		this.timeTypes = timeTypes;
	}

}
