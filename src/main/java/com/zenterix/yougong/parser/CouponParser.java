/*
 * Builds a Coupon from one JSON object only when coupon_id is non-empty; otherwise, or for null
 * input, the result is null. Text fields are copied as strings, begin_at and end_at as longs, and
 * four is_ flags as booleans.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Coupon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一张券 (与Coupon.toJsonString同样的字段); 没有coupon_id时为null
 */
public class CouponParser extends BaseJsonParser<Coupon> {

    public CouponParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Coupon parse(JSONObject jsonObject) throws JSONException {
        Coupon coupon = null;
        if (jsonObject != null) {
            String coupon_id = getString(jsonObject, "coupon_id");
            if (!TextUtils.isEmpty(coupon_id)) {
                coupon = new Coupon();
                coupon.setCouponId(coupon_id);
                coupon.setName(getString(jsonObject, "name"));
                coupon.setValue(getString(jsonObject, "value"));
                coupon.setCondition(getString(jsonObject, "condition"));
                coupon.setDesc(getString(jsonObject, "desc"));
                // The validity bounds are stored as raw longs with no unit conversion, so their
                // unit is whatever the server sends.
                coupon.setBegin(getLong(jsonObject, "begin_at"));
                coupon.setEnd(getLong(jsonObject, "end_at"));
                // The four flags are read independently; nothing here makes them consistent with
                // one another.
                coupon.setAble2Use(getBoolean(jsonObject, "is_able2use"));
                coupon.setMutex(getBoolean(jsonObject, "is_mutex"));
                coupon.setUsed(getBoolean(jsonObject, "is_used"));
                coupon.setValid(getBoolean(jsonObject, "is_valid"));
            }
        }
        return coupon;
    }
}
