/*
 * Carries one message string with plain accessors; setDataKey ignores its argument, and getDataKey
 * always returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class UrgeOrderBean  implements BaseBean{
    private String msg;

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String s) {

    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
