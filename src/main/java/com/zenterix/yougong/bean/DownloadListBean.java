/*
 * Holds a list of DownloadHeaderBean headers, each carrying its own child items; the list is null
 * until setmList is called, and the data-key methods keep nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

public class DownloadListBean implements BaseBean{
    private List<DownloadHeaderBean> mList;

    public List<DownloadHeaderBean> getmList() {
        return mList;
    }

    public void setmList(List<DownloadHeaderBean> mList) {
        this.mList = mList;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
