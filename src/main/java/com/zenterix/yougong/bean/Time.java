/*
 * A wheel item for one point in time, pairing a millisecond value with display text. The
 * constructor's itemPart becomes the inherited name.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;
import com.xue.support.model.WheelItem;

/**
 * 时间条目
 */
public class Time extends WheelItem implements BaseBean{

    private long timeMillis;// 时间点（毫秒）
    private String text;// 显示的文字

    /**
     * Passes itemPart to the inherited setName, so the stored text and the name can differ.
     */
    public Time(long timeMillis, String itemPart,String text){
        this.timeMillis = timeMillis;
        this.text = text;
        setName(itemPart);
    }

    public String getText() {
        return text;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

	@Override
	public void setDataKey(String dataKey) {
		
	}

	@Override
	public String getDataKey() {
		return null;
	}

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Takes an int, so only values within int range can be set here, while the constructor accepts
     * any long.
     */
    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }

   

}
