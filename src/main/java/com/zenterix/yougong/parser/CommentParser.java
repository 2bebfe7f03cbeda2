/*
 * Reads the three integer star ratings (quality, speed, service) of an order review into a
 * Comment, or returns null for null input.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价的星级 (与评价提交的参数同名)
 */
public class CommentParser extends BaseJsonParser<Comment> {

    public CommentParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Comment parse(JSONObject jsonObject) throws JSONException {
        Comment comment = null;
        if (jsonObject != null) {
            comment = new Comment();
            // Ratings are copied as read; nothing here limits them to a star range.
            comment.setScoreQuality(getInt(jsonObject, "score_quality"));
            comment.setScoreSpeed(getInt(jsonObject, "score_speed"));
            comment.setScoreService(getInt(jsonObject, "score_service"));
        }
        return comment;
    }
}
