/*
 * Reads total and each object in flow_list into a BalanceRecordBean holding a list of FlowRecords.
 * A null input gives null; a missing flow_list gives an empty list, not null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.BalanceRecordBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRecordParser extends BaseJsonParser<BalanceRecordBean> {

    public BalanceRecordParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public BalanceRecordBean parse(JSONObject jsonObject) throws JSONException {
        BalanceRecordBean recordBean = null;
        if (jsonObject != null) {
            recordBean = new BalanceRecordBean();
            // total is kept as read and is not compared with the number of records; a missing
            // total reads 0.
            recordBean.setTotal(getInt(jsonObject, "total"));
            JSONArray array = getJSONArray(jsonObject, "flow_list");
            int length = getLength(array);
            ArrayList<BalanceRecordBean.FlowRecord> records = new ArrayList<BalanceRecordBean.FlowRecord>();
            for (int i = 0; i < length; i++) {
                JSONObject item = getJSONObject(array, i);
                // Items that are not JSON objects come back null from getJSONObject and are
                // skipped.
                if (item != null) {
                    BalanceRecordBean.FlowRecord record = new BalanceRecordBean.FlowRecord();
                    record.setRemark(getString(item, "remark"));
                    record.setDesc(getString(item, "desc"));
                    record.setTime(getString(item, "time"));
                    // getInt gives 0 for a missing amount, and optInt drops any fraction, so 12.5
                    // becomes 12.
                    record.setAmount(getInt(item, "amount"));
                    records.add(record);
                }
            }
            recordBean.setFlow_list(records);
        }
        return recordBean;
    }
}
