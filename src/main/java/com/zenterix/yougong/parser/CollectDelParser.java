/*
 * Reads the del_status boolean of a favourite-deletion response into a Collect, or returns null
 * for null input.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Collect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除收藏的结果
 */
public class CollectDelParser extends BaseJsonParser<Collect> {

    public CollectDelParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Collect parse(JSONObject jsonObject) throws JSONException {
        Collect collect = null;
        if (jsonObject != null) {
            collect = new Collect();
            // Only the delete flag is set here; this parser leaves the collect status of the same
            // Collect unset.
            collect.setDelStatus(getBoolean(jsonObject, "del_status"));
        }
        return collect;
    }
}
