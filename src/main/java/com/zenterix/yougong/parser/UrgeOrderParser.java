/*
 * Copies the msg field of an urge-order response into an UrgeOrderBean. A null input gives null,
 * and any other input gives a bean even if msg is missing.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.UrgeOrderBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UrgeOrderParser extends BaseJsonParser<UrgeOrderBean> {

    public UrgeOrderParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public UrgeOrderBean parse(JSONObject jsonObject) throws JSONException {
        UrgeOrderBean urgeOrderBean = null;
        if (jsonObject != null) {
            urgeOrderBean = new UrgeOrderBean();
            urgeOrderBean.setMsg(getString(jsonObject, "msg"));
        }
        return urgeOrderBean;
    }
}
