/*
 * Extracts the recyclable items from the "item_list" array inside "recycle_info" and parses each
 * one with a single shared RecycleItemParser. Null is returned when the input is null, when
 * "recycle_info" is missing, or when the array has no elements.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.RecycleItemInfo;
import com.zenterix.yougong.bean.RecycleItemList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleItemListParser extends BaseJsonParser<RecycleItemList> {

    public RecycleItemListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RecycleItemList parse(JSONObject jsonObject) throws JSONException {
        RecycleItemList recycleItemList = null;
        if (jsonObject != null) {
            JSONObject recycle_infoJsonObject = getJSONObject(jsonObject, "recycle_info");
            if (recycle_infoJsonObject != null) {
                JSONArray item_listJsonArray = getJSONArray(recycle_infoJsonObject, "item_list");
                int length = getLength(item_listJsonArray);
                // The list is created only once the array has elements and is never reset
                // afterwards. As a result, an array whose items were all rejected returns an empty
                // list rather than null.
                if (length > 0) {
                    recycleItemList = new RecycleItemList();
                    RecycleItemParser recycleItemParser = new RecycleItemParser();
                    for (int i = 0; i < length; i++) {
                        JSONObject itemJsonObject = getJSONObject(item_listJsonArray, i);
                        RecycleItemInfo recycleItemInfo = recycleItemParser.parse(itemJsonObject);
                        if (recycleItemInfo != null) {
                            recycleItemList.add(recycleItemInfo);
                        }
                    }
                }
            }
        }
        return recycleItemList;
    }
}
