/*
 * Lists the new-product requests a user has submitted. Each non-null goods_info entry becomes a
 * NewGoodsInfo with name, status code and status text, and all of them are collected into a
 * NewGoodsResult. Null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.NewGoodsInfo;
import com.zenterix.yougong.bean.NewGoodsResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交过的新品需求
 */
public class NewGoodsParser extends BaseJsonParser<NewGoodsResult> {

    public NewGoodsParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public NewGoodsResult parse(JSONObject jsonObject) throws JSONException {
        NewGoodsResult result = null;
        if (jsonObject != null) {
            result = new NewGoodsResult();
            JSONArray array = getJSONArray(jsonObject, "goods_info");
            ArrayList<NewGoodsInfo> goodsInfo = new ArrayList<NewGoodsInfo>();
            for (int i = 0; i < getLength(array); i++) {
                JSONObject item = getJSONObject(array, i);
                // Null entries are dropped, so the list can be shorter than goods_info; an empty
                // array still gives a non-null, empty list.
                if (item != null) {
                    NewGoodsInfo info = new NewGoodsInfo();
                    info.setName(getString(item, "name"));
                    // status and status_des are both kept as strings, and neither is derived from
                    // the other here.
                    info.setStatus(getString(item, "status"));
                    info.setStatusDes(getString(item, "status_des"));
                    goodsInfo.add(info);
                }
            }
            result.setGoodsInfo(goodsInfo);
        }
        return result;
    }
}
