/*
 * Holds one administrative region for a wheel picker: its code, the code of the region one level
 * up, its level and a flag, with the display name kept in the inherited WheelItem.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;
import com.xue.support.model.WheelItem;

/**
 * 行政区域（编码， 名字，层级 ）
 */
public class Region extends WheelItem implements BaseBean {
	/**
	 * 编码
	 */
	private int code;
	/**
	 * 上一层级code, 如:当前是市，则其上层省的code
	 */
	private int upperCode;
	/**
	 * 等级
	 */
	private int level;
	/**
	 * 是否有下级
	 */
	private int flag;
	
	public Region() {
	}
	/**
	 * The name goes through the inherited setName rather than into a field here, and regionFlag is
	 * stored as flag.
	 */
	public Region(int code, String name, int upperCode, int level, int regionFlag) {
		this.code = code;
		this.upperCode = upperCode;
		this.level = level;
		this.flag = regionFlag;
		this.setName(name);
	}
	public int getFlag() {
		return flag;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public int getUpperCode() {
		return upperCode;
	}
	
	public void setUpperCode(int upperCode) {
		this.upperCode = upperCode;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	@Override
	public String getDataKey() {
		return null;
	}
	
	@Override
	public void setDataKey(String key) {

	}
}
