/*
 * Collects the strings of the suggest_list array into a SuggestList, keeping their order. The
 * result is null when the input is null or the array has no elements.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SuggestList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestListParser extends BaseJsonParser<SuggestList> {
    public SuggestListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SuggestList parse(JSONObject jsonObject) throws JSONException {
        SuggestList suggestList = null;
        if(jsonObject != null){
            JSONArray suggestArray = getJSONArray(jsonObject,"suggest_list");
            int length = getLength(suggestArray);
            if(length > 0){
                suggestList = new SuggestList();
                for(int i = 0 ;i < length ; i ++){
                    String suggest = getStringAt(suggestArray,i);
                    // Empty or null entries are dropped, so an array like ["", ""] still yields a
                    // non-null but empty SuggestList.
                    if(!TextUtils.isEmpty(suggest)){
                        suggestList.add(suggest);
                    }
                }
            }
        }
        return suggestList;
    }
}
