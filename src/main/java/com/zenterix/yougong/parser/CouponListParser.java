/*
 * Parses one page of coupons. Each entry goes to one shared CouponParser, and entries it returns
 * null for are dropped. Several counts and a tips string are then recorded. Null input yields
 * null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.CouponList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页券 (字段名同订单页的coupon_list) 及各类数量
 */
public class CouponListParser extends BaseJsonParser<CouponList> {

    public CouponListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public CouponList parse(JSONObject jsonObject) throws JSONException {
        CouponList couponList = null;
        if (jsonObject != null) {
            couponList = new CouponList();
            JSONArray array = getJSONArray(jsonObject, "coupon_list");
            CouponParser couponParser = new CouponParser();
            for (int i = 0; i < getLength(array); i++) {
                Coupon coupon = couponParser.parse(getJSONObject(array, i));
                // CouponParser returns null for entries without a coupon_id, so the list can be
                // shorter than both the array and total.
                if (coupon != null) {
                    couponList.add(coupon);
                }
            }
            // The counts are taken as the server sends them; none is checked against the list size
            // or against the others.
            couponList.setTotal(getInt(jsonObject, "total"));
            couponList.setAllTotal(getInt(jsonObject, "all_total"));
            couponList.setAbleTotal(getInt(jsonObject, "able_total"));
            couponList.setUnableTotal(getInt(jsonObject, "unable_total"));
            couponList.setTips(getString(jsonObject, "tips"));
        }
        return couponList;
    }
}
