/*
 * Holds one seckill activity: plain string attributes such as id, colors, description, promo type
 * and status, plus a list of TimeBean entries. Each TimeBean describes one time slot with begin
 * and end strings, date text, a today flag, a name, an int process status and a slot id. Both the
 * outer class and TimeBean implement BaseBean but keep no data key: getDataKey returns null and
 * setDataKey ignores its argument. No value is checked or converted; each is stored and returned
 * exactly as set.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

public class SeckillInfoResult implements BaseBean {
	
	/**
	 * One entry of time_list. Its times, date and today flag are kept as strings, so callers must
	 * parse or compare them themselves; only process_status is numeric.
	 */
	public static class TimeBean implements BaseBean {

		@Override
		public String getDataKey() {
			return null;
		}

		@Override
		public void setDataKey(String dataKey) {
		}

		/**
		 * begin_at and end_at are opaque strings, and nothing here checks that the begin comes
		 * before the end.
		 */
		private String begin_at;
		private String date_time;
		private String date_week;
		private String end_at;
		private String is_today;
		private String name;
		public String getBegin_at() {
			return begin_at;
		}
		public String getDate_time() {
			return date_time;
		}
		public String getDate_week() {
			return date_week;
		}
		public String getEnd_at() {
			return end_at;
		}
		public String getIs_today() {
			return is_today;
		}
		public String getName() {
			return name;
		}
		/**
		 * A primitive int, so a slot whose status was never set reads as 0 and cannot be told
		 * apart from a real status of 0.
		 */
		public int getProcess_status() {
			return process_status;
		}
		public String getTime_id() {
			return time_id;
		}
		public void setBegin_at(String begin_at) {
			this.begin_at = begin_at;
		}
		public void setDate_time(String date_time) {
			this.date_time = date_time;
		}
		public void setDate_week(String date_week) {
			this.date_week = date_week;
		}
		public void setEnd_at(String end_at) {
			this.end_at = end_at;
		}
		public void setIs_today(String is_today) {
			this.is_today = is_today;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setProcess_status(int process_status) {
			this.process_status = process_status;
		}
		public void setTime_id(String time_id) {
			this.time_id = time_id;
		}
		private int process_status;
		private String time_id;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {
	}
	/**
	 * status is a free string; no set of allowed values is enforced here.
	 */
	private String activity_id;
	private String bgcolor;
	private String bgtype;
	private String description;
	private String name;
	private String promo_type;
	private String promo_type_name;
	private String status;

	/**
	 * Null until setTime_list is called. The getter returns this same list object, so changes made
	 * through it are seen by every holder of this bean.
	 */
	private java.util.List<TimeBean> time_list;
	public String getActivity_id() {
		return activity_id;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public String getBgtype() {
		return bgtype;
	}

	public String getDescription() {
		return description;
	}
	public String getName() {
		return name;
	}
	public String getPromo_type() {
		return promo_type;
	}
	public String getPromo_type_name() {
		return promo_type_name;
	}
	public String getStatus() {
		return status;
	}
	public List<TimeBean> getTime_list() {
		return time_list;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public void setBgtype(String bgtype) {
		this.bgtype = bgtype;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPromo_type(String promo_type) {
		this.promo_type = promo_type;
	}
	public void setPromo_type_name(String promo_type_name) {
		this.promo_type_name = promo_type_name;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTime_list(List<TimeBean> time_list) {
		this.time_list = time_list;
	}
}
