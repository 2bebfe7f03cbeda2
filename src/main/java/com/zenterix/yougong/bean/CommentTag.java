/*
 * A review tag with an int id and text, shaped as an item for HorizontalStaggeredLayout.
 */
package com.zenterix.yougong.bean;

import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;

/**
 * 评价标签
 */
public class CommentTag implements HorizontalStaggeredLayout.HorizontalTagItem {

    private int tagId;
    private String text;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * All three colour getters return 0, so this item supplies 0 for background, stroke and text
     * colour.
     */
    @Override
    public int getBgColor() {
        return 0;
    }

    @Override
    public int getStrokeColor() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return 0;
    }
}
