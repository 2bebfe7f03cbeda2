/*
 * Builds a deposit refund detail in two parts. Summary fields come from the head sub-object and
 * tips from the top level. Then each non-null entry of the detail array becomes a Detail with
 * name, quantity, price and images. One ImageListParser is reused for every entry and is given the
 * whole entry object. Null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.DepositDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 押金退款单详情 (head/detail 同DepositParser)
 */
public class DepositDetailParser extends BaseJsonParser<DepositDetail> {

    public DepositDetailParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public DepositDetail parse(JSONObject src) throws JSONException {
        DepositDetail depositDetail = null;
        if (src != null) {
            depositDetail = new DepositDetail();
            JSONObject head = getJSONObject(src, "head");
            depositDetail.setCreateAt(getString(head, "created_at"));
            depositDetail.setDepositId(getString(head, "deposit_id"));
            depositDetail.setMoney(getString(head, "money"));
            depositDetail.setStatusName(getString(head, "status_name"));
            depositDetail.setTotalQty(getString(head, "total_qty"));
            // tips is read from src, not from head, unlike the other summary fields.
            depositDetail.setTips(getString(src, "tips"));
            JSONArray array = getJSONArray(src, "detail");
            ArrayList<DepositDetail.Detail> details = new ArrayList<DepositDetail.Detail>();
            ImageListParser imageListParser = new ImageListParser();
            for (int i = 0; i < getLength(array); i++) {
                JSONObject item = getJSONObject(array, i);
                // Null entries are skipped, so details can be shorter than the array; an empty
                // array still sets an empty, non-null list.
                if (item != null) {
                    DepositDetail.Detail detail = new DepositDetail.Detail();
                    detail.setSkuName(getString(item, "sku_name"));
                    detail.setQty(getString(item, "qty"));
                    detail.setPrice(getString(item, "price"));
                    detail.setImages(imageListParser.parse(item));
                    details.add(detail);
                }
            }
            depositDetail.setDetails(details);
        }
        return depositDetail;
    }
}
