/*
 * Converts one SKU's sales data into a SalesInfo: price and unit text, ordering rules, stock,
 * member-purchase settings and a list of ProductTag labels. The SKU id is the only required field.
 * Once it is present, every other field is copied with the base class's getters, and a few of them
 * have their own fallback rules. Tags go through a private parseTags that drops unnamed tags and
 * returns null rather than an empty list.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.bean.SalesInfo;
import com.zenterix.yougong.tool.ColorUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesInfoParser extends BaseJsonParser<SalesInfo> {

    public SalesInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SalesInfo parse(JSONObject jsonObject) throws JSONException {
        SalesInfo salesInfo = null;
        if (jsonObject != null) {
            String skuId = getString(jsonObject, "sku_id");
            // Without a sku_id the method returns null and reads no other field.
            if (TextUtils.isEmpty(skuId)) {
                return salesInfo;
            }
            salesInfo = new SalesInfo();
            salesInfo.setSkuId(skuId);
            salesInfo.setSalePrice(getString(jsonObject, "sale_price"));
            salesInfo.setSaleUnit(getString(jsonObject, "sale_unit"));
            salesInfo.setSaleUnitName(getString(jsonObject, "sale_unit_name"));
            salesInfo.setMoq(getInt(jsonObject, "moq"));
            salesInfo.setStepNum(getInt(jsonObject, "step_num"));
            salesInfo.setStepTips(getString(jsonObject, "step_tips"));
            salesInfo.setStatus(getInt(jsonObject, "status"));
            salesInfo.setSaleType(getInt(jsonObject, "sale_type"));
            salesInfo.setSaleTypeName(getString(jsonObject, "sale_type_name"));
            // origin_order_limit wins whenever it is above zero; otherwise order_limit is used.
            // For example, origin_order_limit 5 with order_limit 2 gives 5, while
            // origin_order_limit 0 with order_limit 2 gives 2.
            int order_limit = getInt(jsonObject, "origin_order_limit");
            if (order_limit > 0)
                salesInfo.setOrderLimit(order_limit);
            else
                salesInfo.setOrderLimit(getInt(jsonObject, "order_limit"));
            salesInfo.setInventoryNum(getLong(jsonObject, "inventory_num"));
            salesInfo.setPackagePrice(getFloat(jsonObject, "package_price"));
            salesInfo.setTips(getString(jsonObject, "tips"));
            salesInfo.setSkuMinNum(getInt(jsonObject, "sku_secondary_min_num"));
            // Only the exact value 1 means major; 0, 2 or any other number gives false.
            salesInfo.setMajor(getInt(jsonObject, "is_major") == 1);
            salesInfo.setMajorNum(getInt(jsonObject, "major_num"));
            salesInfo.setMoneyTips(getString(jsonObject, "money_tips"));
            salesInfo.setEaTips(getString(jsonObject, "ea_tips"));
            salesInfo.setTimeLimitBegin(getString(jsonObject, "time_limit_begin"));
            salesInfo.setTimeLimitEnd(getString(jsonObject, "time_limit_end"));
            salesInfo.setProviderName(getString(jsonObject, "provider_name"));
            // member_buy defaults to true and is overwritten only when the key exists. A response
            // without the key therefore allows member buying, whatever getBoolean would return for
            // an absent key.
            boolean memberBuy = true;
            if (hasKey(jsonObject, "member_buy"))
                memberBuy = getBoolean(jsonObject, "member_buy");
            salesInfo.setMemberBuy(memberBuy);
            salesInfo.setMemberBuyText(getString(jsonObject, "member_buy_text"));
            // The member original price is read as a float, whereas sale_price above is stored as
            // a string.
            salesInfo.setMemberOriginPrice(getFloat(jsonObject, "mem_origin_price"));
            salesInfo.setDescribe(getString(jsonObject, "describe"));
            salesInfo.setTags(parseTags(getJSONArray(jsonObject, "tags")));
        }
        return salesInfo;
    }

    /**
     * Returns null for a missing or empty array and for an array whose entries all lack names.
     * Otherwise it returns the named tags in array order.
     */
    private ArrayList parseTags(JSONArray jsonArray) throws JSONException {
        ArrayList<ProductTag> productTags = null;
        int length = getLength(jsonArray);
        if (length > 0) {
            ArrayList<ProductTag> temp = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                JSONObject tag_infoJSONObject = getJSONObject(jsonArray, i);
                if (tag_infoJSONObject != null) {
                    String name = getString(tag_infoJSONObject, "name");
                    int type = getInt(tag_infoJSONObject, "type");
                    String bgcolor = getString(tag_infoJSONObject, "bgcolor");
                    String ftcolor = getString(tag_infoJSONObject, "ftcolor");
                    String brcolor = getString(tag_infoJSONObject, "brcolor");
                    String gccolor = getString(tag_infoJSONObject, "gccolor");

                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    ProductTag tag = new ProductTag();
                    tag.setName(name);
                    tag.setType(type);
                    tag.setBgColor(ColorUtils.parseColor(bgcolor));
                    tag.setFtcolor(ColorUtils.parseColor(ftcolor));
                    tag.setBrcolor(ColorUtils.parseColor(brcolor));

                    // gccolor is converted only when non-empty. The other three colors are
                    // converted even if blank, so their result is left to ColorUtils.
                    if (!TextUtils.isEmpty(gccolor)) {
                        tag.setGccolor(ColorUtils.parseColor(gccolor));
                    }

                    temp.add(tag);
                }
            }

            if (temp.size() != 0) {
                productTags = temp;
            }
        }
        return productTags;
    }
}
