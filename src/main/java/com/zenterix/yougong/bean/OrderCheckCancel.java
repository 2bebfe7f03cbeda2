/*
 * Holds one message string as a BaseBean value; the data-key methods return null and ignore their
 * argument.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class OrderCheckCancel implements BaseBean {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
