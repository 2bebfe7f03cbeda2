/*
 * Wraps a single key string with plain accessors; the BaseBean data-key methods store nothing, and
 * getDataKey returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class SpeechUpload implements BaseBean{
	
	private String key;

	@Override
	public void setDataKey(String dataKey) {
		
	}

	@Override
	public String getDataKey() {
		return null;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	

}
