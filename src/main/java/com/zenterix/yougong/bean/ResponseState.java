/*
 * Carries no fields; it stands for a bare response status with a data key that does nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 不带数据的响应状态
 */
public class ResponseState implements BaseBean {

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {

	}
}
