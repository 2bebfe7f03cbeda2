/*
 * Builds a DepositList from the "list" array, parsing each element with one shared DepositParser
 * and skipping null results. The "total" count is read from the source only when at least one
 * deposit was kept; otherwise the result is null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Deposit;
import com.zenterix.yougong.bean.DepositList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 押金列表解析器
 */
public class DepositListParser extends BaseJsonParser<DepositList> {
    public DepositListParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public DepositList parse(JSONObject src) throws JSONException {
        DepositList depositList = null;
        JSONArray array = getJSONArray(src, "list");
        int length = getLength(array);
        if (length > 0) {
            DepositList depositLists = new DepositList();
            DepositParser parser = new DepositParser();
            for (int i = 0; i < length; i++) {
                Deposit deposit = parser.parse(getJSONObject(array, i));
                if (deposit != null) {
                    depositLists.add(deposit);
                }
            }
            // For example, three elements that all parse to null give null, not an empty list.
            depositList = depositLists.size() == 0 ? null : depositLists;
            if (depositList != null) {
                depositList.setTotal(getInt(src, "total"));
            }
        }
        return depositList;
    }
}
