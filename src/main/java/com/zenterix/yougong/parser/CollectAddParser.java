/*
 * Reads the integer collect_status of a favourite add/remove response into a Collect, returning
 * null for null input.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Collect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏/取消收藏一个商品的结果: 1 已收藏, 2 已取消
 */
public class CollectAddParser extends BaseJsonParser<Collect> {

    public CollectAddParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Collect parse(JSONObject jsonObject) throws JSONException {
        Collect collect = null;
        if (jsonObject != null) {
            collect = new Collect();
            // The value is stored as read, with no check that it is 1 or 2, so callers must cope
            // with other numbers.
            collect.setCollectStatus(getInt(jsonObject, "collect_status"));
        }
        return collect;
    }
}
