/*
 * Holds one cart line's SKU fields and builds JSON array strings of cart lines. getBuyAgain adds
 * up quantities per SKU across an order's products, skipping package and gift entries, and turns
 * each total into an object through getValue; getOneJson wraps a single object the same way. Every
 * object carries activity_key, promo_type, is_force, is_target, sku_id and qty as strings, and the
 * short overloads fill the first four with "0". The data key is not kept: the getter returns null
 * and the setter does nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuCarBean implements BaseBean {

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {
    }

    private String promo_type;
    private String is_force;
    private String sku_id;
    private String qty;
    private String selected;
    private String activity_key;
    private String is_target;

    public String getPromo_type() {
        return promo_type;
    }

    public String getIs_target() {
        return is_target;
    }

    public void setIs_target(String is_target) {
        this.is_target = is_target;
    }

    public String getActivity_key() {
        return activity_key;
    }

    public void setActivity_key(String activity_key) {
        this.activity_key = activity_key;
    }

    public void setPromo_type(String promo_type) {
        this.promo_type = promo_type;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Returns a JSON array string with one entry per distinct SKU. It returns null when no product
     * qualifies, or when any exception is thrown while reading the order. For example, SKU A
     * bought twice with qty 2 and 3 gives a single entry whose qty is "5".
     */
    public static String getBuyAgain(OrderPage op) {
        try {
            JSONArray jsonArray = new JSONArray();

            HashMap<String, Integer> hashMap = new HashMap<>();
            for (OrderPageItem opi : op.getOrderPageItems()) {
                for (OrderProduct orderProduct : opi.getOrderProductList()) {
                    // Null entries, package products and give-away products are left out of the
                    // repurchase totals.
                    if (orderProduct != null && !orderProduct.isPackageFlag() && !orderProduct.isGiveFlag()) {
                        String skuId = orderProduct.getSkuId();
                        if (hashMap.containsKey(skuId)) {
                            int curQty = hashMap.get(skuId);
                            int qty = orderProduct.getQty();
                            curQty += qty;
                            hashMap.put(skuId, curQty);
                        } else {
                            //不在哈希表中那么就为当前的qty就可以
                            hashMap.put(skuId, orderProduct.getQty());
                        }
                    }
                }
            }

            Set<String> keys = hashMap.keySet();
            // Entries come out in HashMap iteration order, not in the order the items appear in
            // the order.
            for (String key : keys) {
                Integer value = hashMap.get(key);
                jsonArray.put(getValue(key, value));
            }

            if (jsonArray.length() > 0)
                return jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getOneJson(String skuId, int qty) {

        return getOneJson("0", "0", "0", "0", skuId, qty);
    }

    public static String getOneJson(String activityKey, String promoType, String isForce, String isTarget, String skuId, int qty) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = getValue(activityKey, promoType, isForce, isTarget, skuId, qty);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If building the object fails, the array stays empty, so the result is "[]" rather than
        // null.
        return jsonArray.toString();
    }

    public static JSONObject getValue(String skuId, int qty) throws JSONException {
        return getValue("0","0","0","0",skuId,qty);
    }

    public static JSONObject getValue(String activityKey, String promoType, String isForce, String isTarget, String skuId, int qty) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("activity_key", activityKey);
        json.put("promo_type", promoType);
        json.put("is_force", isForce);
        json.put("sku_id", skuId);
        json.put("is_target", isTarget);
        // qty is written as a string, so 5 becomes "5", matching the other string-valued fields.
        json.put("qty", String.valueOf(qty));

        return json;
    }
}
