/*
 * Holds one public int type, 0 by default, readable directly or through its accessors; the
 * data-key methods store nothing and return null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ThreeBaseBean implements BaseBean{


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int type = 0;


    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
