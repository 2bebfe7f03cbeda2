/*
 * One download list row with a title, a url and an int tag choosing download or open link; the
 * constructor sets the inherited type to 1, marking it as list type 1.
 */
package com.zenterix.yougong.bean;

/**
 * 下载列表的一项(列表类型1)
 */
public class DownloadChildBean extends ThreeBaseBean {

    private String title;
    private String url;
    /**
     * 0 下载文件, 其他 打开链接
     */
    private int tag;

    public DownloadChildBean() {
        type = 1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
