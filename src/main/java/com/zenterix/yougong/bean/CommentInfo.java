/*
 * Holds what a review page needs: a HeaderInfo summary of the order, a TransInfo with carrier and
 * tracking number, a flag string, and three SparseArrays mapping each star level to the
 * CommentTagList offered for that level in quality, speed and service. A caller finds the tags for
 * a chosen score with get(score) on the matching array, which yields null when that level has no
 * entry. All fields are null until set, and the data key is not kept.
 */
package com.zenterix.yougong.bean;

import android.util.SparseArray;

import com.xue.http.hook.BaseBean;

/**
 * 评价页信息: 订单概要、配送信息和每个星级可选的标签
 */
public class CommentInfo implements BaseBean {

    private HeaderInfo headerInfo;
    private TransInfo transInfo;
    private String flag;
    // 星级 -> 标签
    private SparseArray<CommentTagList> scoreQualityTags;
    /**
     * Same shape as the quality map, one keyed by speed score and one by service score.
     */
    private SparseArray<CommentTagList> scoreSpeedTags;
    private SparseArray<CommentTagList> scoreServiceTags;

    /**
     * Order summary: title, a long timestamp, images and an overall score held as a float.
     */
    public static class HeaderInfo {
        private String title;
        private long timestamp;
        private ImageList images;
        private float score;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public ImageList getImages() {
            return images;
        }

        public void setImages(ImageList images) {
            this.images = images;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }

    /**
     * Delivery info holding the carrier name and tracking number, both strings.
     */
    public static class TransInfo {
        private String transCompany;
        private String transNo;

        public String getTransCompany() {
            return transCompany;
        }

        public void setTransCompany(String transCompany) {
            this.transCompany = transCompany;
        }

        public String getTransNo() {
            return transNo;
        }

        public void setTransNo(String transNo) {
            this.transNo = transNo;
        }
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public TransInfo getTransInfo() {
        return transInfo;
    }

    public void setTransInfo(TransInfo transInfo) {
        this.transInfo = transInfo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The map is returned as stored, not copied here, so changes a caller makes to it show up in
     * this object.
     */
    public SparseArray<CommentTagList> getScoreQualityTags() {
        return scoreQualityTags;
    }

    public void setScoreQualityTags(SparseArray<CommentTagList> scoreQualityTags) {
        this.scoreQualityTags = scoreQualityTags;
    }

    public SparseArray<CommentTagList> getScoreSpeedTags() {
        return scoreSpeedTags;
    }

    public void setScoreSpeedTags(SparseArray<CommentTagList> scoreSpeedTags) {
        this.scoreSpeedTags = scoreSpeedTags;
    }

    public SparseArray<CommentTagList> getScoreServiceTags() {
        return scoreServiceTags;
    }

    public void setScoreServiceTags(SparseArray<CommentTagList> scoreServiceTags) {
        this.scoreServiceTags = scoreServiceTags;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
