/*
 * Holds a token and a user status, both stored and returned as given with no checks; the data-key
 * methods keep nothing, so getDataKey always returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class UserStatus implements BaseBean {

    private String token;
    /**
     * Kept as a string, so any comparison against status values must be made as text.
     */
    private String user_status;

    public String getToken() {
        return token;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
