/*
 * Holds a list of AD entries, being itself an ArrayList, together with a raw JSON string, and
 * picks the first entry whose time window contains the current server time. toString returns the
 * stored JSON rather than the list contents, and that string is set separately from the entries.
 */
package com.zenterix.yougong.bean;

import com.zenterix.yougong.tool.ServerTime;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class AdInfo extends ArrayList<AdInfo.AD> implements BaseBean {

	private String jsonData;

	@Override
	public String getDataKey() {
		return null;
	}

	/**
	 * Scans in list order and returns the first ad with startTime < time < endTime, both bounds
	 * exclusive, or null when none matches or the list is empty. Example: at time 1500, an ad
	 * spanning 1000 to 2000 is returned, while one starting at exactly 1500 is skipped.
	 */
	public AD getDefaultAd() {
		for (AD ad : this) {
			// Server time is cut by integer division by 1000 before being compared with the ad's
			// start and end values.
			long time = ServerTime.getServerTime() / 1000;
			if (time > ad.getStartTime() && time < ad.getEndTime()) {
				return ad;
			}
		}
		return null;
	}

	public String getJsonData() {
		return jsonData;
	}

	@Override
	public void setDataKey(String dataKey) {

	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	@Override
	public String toString() {
		// Returns null when setJsonData was never called.
		return jsonData;
	}

	public static class AD implements BaseBean {
		private int jumpType;
		private String info;
		private Image image;
		private long startTime;
		private long endTime;
		private int showTime;

		@Override
		public String getDataKey() {
			return null;
		}

		public long getEndTime() {
			return endTime;
		}

		public Image getImage() {
			return image;
		}

		public String getInfo() {
			return info;
		}

		public int getJumpType() {
			return jumpType;
		}

		public int getShowTime() {
			return showTime;
		}

		public long getStartTime() {
			return startTime;
		}

		@Override
		public void setDataKey(String dataKey) {

		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public void setImage(Image image) {
			this.image = image;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public void setJumpType(int jumpType) {
			this.jumpType = jumpType;
		}

		public void setShowTime(int showTime) {
			this.showTime = showTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

	}

}
