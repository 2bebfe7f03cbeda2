/*
 * A list of SkuCarBean entries that is also a BaseBean; its data-key methods store nothing, and
 * getDataKey returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class UpdataCarResult extends ArrayList<SkuCarBean> implements BaseBean{

	@Override
	public void setDataKey(String dataKey) {

	}

	@Override
	public String getDataKey() {
		return null;
	}

}
