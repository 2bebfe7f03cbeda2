/*
 * Holds a cart promotion stamp row: stamp type and size, title, arrow text, the target activity id
 * and a status string. It has no logic of its own; clickability is carried in status as a string,
 * with "0" documented as not clickable. stampSize is an int while every other field is a string.
 */
package com.zenterix.yougong.bean;

/**
 * 购物车里的活动印章行(列表类型1): 印章 + 标题, 点击进入活动
 */
public class StampInfo {

    private String stampType;
    private int stampSize;
    private String title;
    private String arrowText;
    private String targetId;
    private String status;

    public String getStampType() {
        return stampType;
    }

    public void setStampType(String stampType) {
        this.stampType = stampType;
    }

    public int getStampSize() {
        return stampSize;
    }

    public void setStampSize(int stampSize) {
        this.stampSize = stampSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArrowText() {
        return arrowText;
    }

    public void setArrowText(String arrowText) {
        this.arrowText = arrowText;
    }

    /**
     * 活动id
     */
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * "0": 不可点击
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
