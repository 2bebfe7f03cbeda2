/*
 * Holds an int status, a message string and an image path, each set and read through plain
 * accessors; status starts at zero and the strings at null until set. The data-key methods store
 * nothing and getDataKey returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class DownloadResult implements BaseBean{
    private int status;
    private String msg;
    private String imgPath;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }


    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
