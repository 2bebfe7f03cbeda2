/*
 * Holds an order review's star scores for quality, speed and service as plain ints. No range is
 * enforced here, so callers must keep scores within their star scale, and an unset score reads as
 * 0. The data key is always null and setDataKey does nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 订单的评价(星级)
 */
public class Comment implements BaseBean {

    private int scoreQuality;
    private int scoreSpeed;
    private int scoreService;

    public int getScoreQuality() {
        return scoreQuality;
    }

    public void setScoreQuality(int scoreQuality) {
        this.scoreQuality = scoreQuality;
    }

    public int getScoreSpeed() {
        return scoreSpeed;
    }

    public void setScoreSpeed(int scoreSpeed) {
        this.scoreSpeed = scoreSpeed;
    }

    public int getScoreService() {
        return scoreService;
    }

    public void setScoreService(int scoreService) {
        this.scoreService = scoreService;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
