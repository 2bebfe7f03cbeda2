/*
 * Holds a single keyword string with plain accessors; the BaseBean data-key methods ignore their
 * argument and getDataKey always returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class DefaultSearchWord implements BaseBean {
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
