/*
 * A generic row holder that pairs an int type and an int flag with an untyped data object, plus an
 * isWeighUI switch that starts false.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class ShipPageItem implements BaseBean {
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {
    }

    /**
     * Leaves type and flag at 0 and data null.
     */
    public ShipPageItem() {
    }

    /**
     * Leaves isWeighUI at false; call setWeighUI afterwards to change it.
     */
    public ShipPageItem(int type, int flag, Object data) {
        this.type = type;
        this.flag = flag;
        this.data = data;
    }

    int flag;
    int type;
    /**
     * Untyped payload. Callers must cast it themselves, and a wrong cast fails only at run time.
     */
    Object data;
    boolean isWeighUI = false;

    public boolean isWeighUI(){
        return isWeighUI;
    }

    public void setWeighUI(boolean weighUI){
        isWeighUI = weighUI;
    }

    public int getFlag() {
        return flag;
    }


    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
