/*
 * Builds the data for the order-review screen: an optional header (title, timestamp, images,
 * score), optional shipping info, a flag, and three maps from star rating to selectable tags. Each
 * tag map comes from parseScoreTags, which turns an object keyed by rating strings into a
 * SparseArray keyed by int. When header_info or trans_info reads as null, the matching field is
 * left unset instead of failing. Null input yields null.
 */
package com.zenterix.yougong.parser;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.CommentInfo;
import com.zenterix.yougong.bean.CommentTag;
import com.zenterix.yougong.bean.CommentTagList;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价页: 订单概要, 配送信息, 每个星级可选的评价标签 ({"星级": [标签...]})
 */
public class CommentInfoParser extends BaseJsonParser<CommentInfo> {

    public CommentInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Walks every key of scoreTags, parses its array into a CommentTagList and stores the list
     * under the key as an int. For example, {"5": [{"tag_id":3,"text":"fast"}]} becomes index 5
     * holding one tag. A null scoreTags gives an empty SparseArray, so the result is never null.
     */
    private SparseArray<CommentTagList> parseScoreTags(JSONObject scoreTags) throws JSONException {
        SparseArray<CommentTagList> result = new SparseArray<CommentTagList>();
        if (scoreTags != null) {
            for (Iterator<String> iterator = scoreTags.keys(); iterator.hasNext(); ) {
                String score = iterator.next();
                JSONArray array = getJSONArray(scoreTags, score);
                CommentTagList tags = new CommentTagList();
                for (int i = 0; i < getLength(array); i++) {
                    JSONObject item = getJSONObject(array, i);
                    if (item != null) {
                        CommentTag tag = new CommentTag();
                        tag.setTagId(getInt(item, "tag_id"));
                        tag.setText(getString(item, "text"));
                        tags.add(tag);
                    }
                }
                // Integer.parseInt throws NumberFormatException for a non-numeric key such as
                // "five"; that is not a JSONException, so it escapes parse unchecked.
                result.put(Integer.parseInt(score), tags);
            }
        }
        return result;
    }

    @Override
    public CommentInfo parse(JSONObject jsonObject) throws JSONException {
        CommentInfo commentInfo = null;
        if (jsonObject != null) {
            commentInfo = new CommentInfo();
            JSONObject header = getJSONObject(jsonObject, "header_info");
            if (header != null) {
                CommentInfo.HeaderInfo headerInfo = new CommentInfo.HeaderInfo();
                headerInfo.setTitle(getString(header, "title"));
                headerInfo.setTimestamp(getLong(header, "timestamp"));
                // ImageListParser receives the whole header object, so it reads its image fields
                // from the same level as title and score.
                headerInfo.setImages(new ImageListParser().parse(header));
                headerInfo.setScore(getFloat(header, "score"));
                commentInfo.setHeaderInfo(headerInfo);
            }
            JSONObject trans = getJSONObject(jsonObject, "trans_info");
            if (trans != null) {
                CommentInfo.TransInfo transInfo = new CommentInfo.TransInfo();
                transInfo.setTransCompany(getString(trans, "trans_company"));
                transInfo.setTransNo(getString(trans, "trans_no"));
                commentInfo.setTransInfo(transInfo);
            }
            commentInfo.setFlag(getString(jsonObject, "flag"));
            commentInfo.setScoreQualityTags(parseScoreTags(getJSONObject(jsonObject, "score_quality_tags")));
            commentInfo.setScoreSpeedTags(parseScoreTags(getJSONObject(jsonObject, "score_speed_tags")));
            commentInfo.setScoreServiceTags(parseScoreTags(getJSONObject(jsonObject, "score_service_tags")));
        }
        return commentInfo;
    }
}
