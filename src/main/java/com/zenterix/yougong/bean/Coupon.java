/*
 * Represents one coupon or cash voucher: id, name, face value, condition, scope text, validity
 * window and four status flags. fromJsonString and toJsonString convert it to and from JSON text
 * under snake_case keys such as coupon_id, begin_at and is_able2use, so a coupon can be stored as
 * a string and rebuilt. Both methods must keep the same key set; a key renamed in only one is lost
 * on the round trip.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.xue.http.hook.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券/现金券
 */
public class Coupon implements BaseBean {

    private String couponId;
    private String name;
    private String value;
    private String condition;
    private String desc;
    /**
     * Validity window in seconds per the getter comments; a missing JSON key leaves each at 0.
     */
    private long begin;
    private long end;
    private boolean able2Use;
    private boolean mutex;
    private boolean used;
    private boolean valid;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 面额
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 使用条件
     */
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * 使用范围
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 有效期开始(秒)
     */
    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    /**
     * 有效期结束(秒)
     */
    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * 当前订单可用
     */
    public boolean isAble2Use() {
        return able2Use;
    }

    public void setAble2Use(boolean able2Use) {
        this.able2Use = able2Use;
    }

    /**
     * 与其他券互斥
     */
    public boolean isMutex() {
        return mutex;
    }

    public void setMutex(boolean mutex) {
        this.mutex = mutex;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Returns null for null or empty input and for text that is not a valid JSON object, printing
     * the stack trace in the latter case.
     */
    public static Coupon fromJsonString(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                Coupon coupon = new Coupon();
                // Each opt call falls back instead of failing: a missing key gives an empty
                // string, 0 or false, so a partial object still yields a coupon.
                coupon.setCouponId(jsonObject.optString("coupon_id"));
                coupon.setName(jsonObject.optString("name"));
                coupon.setValue(jsonObject.optString("value"));
                coupon.setCondition(jsonObject.optString("condition"));
                coupon.setDesc(jsonObject.optString("desc"));
                coupon.setBegin(jsonObject.optLong("begin_at"));
                coupon.setEnd(jsonObject.optLong("end_at"));
                coupon.setAble2Use(jsonObject.optBoolean("is_able2use"));
                coupon.setMutex(jsonObject.optBoolean("is_mutex"));
                coupon.setUsed(jsonObject.optBoolean("is_used"));
                coupon.setValid(jsonObject.optBoolean("is_valid"));
                return coupon;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes every field under the keys fromJsonString reads. A null string field is dropped by
     * put, so after a round trip it comes back as an empty string rather than null.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coupon_id", couponId);
            jsonObject.put("name", name);
            jsonObject.put("value", value);
            jsonObject.put("condition", condition);
            jsonObject.put("desc", desc);
            jsonObject.put("begin_at", begin);
            jsonObject.put("end_at", end);
            jsonObject.put("is_able2use", able2Use);
            jsonObject.put("is_mutex", mutex);
            jsonObject.put("is_used", used);
            jsonObject.put("is_valid", valid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
