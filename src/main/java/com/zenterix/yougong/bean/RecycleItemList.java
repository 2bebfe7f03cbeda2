/*
 * Is itself an ArrayList of RecycleItemInfo, so list methods apply to it directly; the data key is
 * never stored.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/** 回收商品默认的明细 集合*/
public class RecycleItemList extends ArrayList<RecycleItemInfo> implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {

	}
}
