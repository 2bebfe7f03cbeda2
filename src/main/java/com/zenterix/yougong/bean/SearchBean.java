/*
 * Wraps a search term's name so HorizontalStaggeredLayout can show it as a tag item: getText hands
 * back the name, while the background, text and stroke colors are all fixed at 0.
 */
package com.zenterix.yougong.bean;

import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.xue.http.hook.BaseBean;

public class SearchBean implements HorizontalStaggeredLayout.HorizontalTagItem, BaseBean {
	
	private String name;
	
	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getBgColor() {
		return 0;
	}

	@Override
	public int getTextColor() {
		return 0;
	}

	@Override
	public int getStrokeColor() {
		return 0;
	}

	@Override
	public String getText() {
		return getName();
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {
		
	}
}
