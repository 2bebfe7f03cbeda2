/*
 * A list of ordered products with no data key that can render itself as a JSON array string of
 * sku_id, f_sku_id and qty objects.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductList extends ArrayList<OrderProduct> implements BaseBean, Serializable {
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }


    /**
     * Skips null entries and any entry whose put throws, printing the stack trace. Returns null
     * instead of "[]" when nothing was added, so an empty or all-null list yields null.
     */
    public String toGiveListString() {
        JSONArray jsonArray = new JSONArray();
        for(OrderProduct s:this){
            if(s!=null) {
                String skuId = s.getSkuId();
                String fSkuId = s.getGiveFSkuId();
                String qty = s.getDetailQty();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sku_id", skuId);
                    jsonObject.put("f_sku_id", fSkuId);
                    jsonObject.put("qty", qty);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(jsonArray.length()>0){
            return jsonArray.toString();
        }
        return null;
    }
}
