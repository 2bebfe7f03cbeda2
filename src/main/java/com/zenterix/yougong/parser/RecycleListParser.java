/*
 * Builds a RecycleList from the "detail" array, parsing each entry with one reused RecycleParser.
 * It then copies the money amount and the recycle tips from the "head" object. Null comes back
 * when the input is null, when the array is empty, or when no entry parses.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Recycle;
import com.zenterix.yougong.bean.RecycleList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListParser extends BaseJsonParser<RecycleList> {

    public RecycleListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RecycleList parse(JSONObject jsonObject) throws JSONException {
        RecycleList recycleList = null;
        if (jsonObject != null) {
            JSONArray detailJsonArray = getJSONArray(jsonObject, "detail");
            int length = getLength(detailJsonArray);
            if (length > 0) {
                RecycleList temp = new RecycleList();
                RecycleParser recycleParser = new RecycleParser();
                for (int i = 0; i < length; i++) {
                    JSONObject itemJsonObject = getJSONObject(detailJsonArray, i);
                    Recycle recycle = recycleParser.parse(itemJsonObject);
                    if (recycle != null)
                        temp.add(recycle);
                }
                // Adopting temp only when it is non-empty keeps the no-entries case as null.
                if (temp.size() != 0)
                    recycleList = temp;

                // The head values are read only for a list that will be returned, so "head" is
                // never consulted when there are no entries.
                if (recycleList != null) {
                    JSONObject headJsonObject = getJSONObject(jsonObject, "head");
                    recycleList.setMoney(getString(headJsonObject, "money"));
                    recycleList.setRecycleTips(getString(headJsonObject, "recycle_tips"));
                }
            }

        }
        return recycleList;
    }
}
