/*
 * Copies the weighing counts order, receive, lack, supplement and refund as strings, and
 * is_weigh_zone as an int, into a WeighInfoBean. A null input gives null. Any other input gives a
 * bean, and absent keys get whatever the BaseJsonParser getters return.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.WeighInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeighInfoParser extends BaseJsonParser<WeighInfoBean> {
    public WeighInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public WeighInfoBean parse(JSONObject jsonObject) throws JSONException {
        WeighInfoBean weighInfoBean = null;
        if (jsonObject != null) {
            weighInfoBean = new WeighInfoBean();
            weighInfoBean.setOrder(getString(jsonObject, "order"));
            weighInfoBean.setReceive(getString(jsonObject, "receive"));
            weighInfoBean.setLack(getString(jsonObject, "lack"));
            weighInfoBean.setSupplement(getString(jsonObject, "supplement"));
            weighInfoBean.setRefund(getString(jsonObject, "refund"));
            weighInfoBean.setIsWeighZone(getInt(jsonObject, "is_weigh_zone"));
        }
        return weighInfoBean;
    }
}
