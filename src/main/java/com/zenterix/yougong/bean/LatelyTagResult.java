/*
 * Holds a single menu tag string as a BaseBean; getDataKey returns null and setDataKey ignores its
 * argument.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class LatelyTagResult implements BaseBean {
    private String menuTag;

    public String getMenuTag () {
        return menuTag;
    }

    public void setMenuTag (String menuTag) {
        this.menuTag = menuTag;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
