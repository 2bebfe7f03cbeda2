/*
 * Builds one cart SKU entry from a JSON object by copying six string fields into a SkuCarBean; a
 * null object yields null rather than an empty bean.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SkuCarBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车里的一个sku (与SkuCarBean.getValue写出的字段相同)
 */
public class CartItemParser extends BaseJsonParser<SkuCarBean> {

    public CartItemParser() {
        // Boolean.FALSE unboxes to false, so the print never runs; the branch only keeps a
        // reference to Hack.class in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SkuCarBean parse(JSONObject jsonObject) throws JSONException {
        SkuCarBean skuCarBean = null;
        if (jsonObject != null) {
            skuCarBean = new SkuCarBean();
            skuCarBean.setSku_id(getString(jsonObject, "sku_id"));
            skuCarBean.setQty(getString(jsonObject, "qty"));
            skuCarBean.setSelected(getString(jsonObject, "selected"));
            skuCarBean.setActivity_key(getString(jsonObject, "activity_key"));
            skuCarBean.setPromo_type(getString(jsonObject, "promo_type"));
            skuCarBean.setIs_target(getString(jsonObject, "is_target"));
        }
        return skuCarBean;
    }
}
