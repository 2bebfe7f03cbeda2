/*
 * Builds a Product from one JSON object by handing each section to a parser of its own: sku_info,
 * sale_info, promo_info, rec_info and cart_info. A Product is returned only when both the sku and
 * sales sections parse to non-null. The promotion, recommendation and cart parts may be null on
 * it. The recommendation section holds products of its own, parsed by a new ProductParser, so
 * parsing repeats for as many levels as the JSON nests.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductRecInfo;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.bean.SalesInfo;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.SkuInfo;
import com.zenterix.yougong.tool.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParser extends BaseJsonParser<Product> {

    public ProductParser() {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only refers to the
        // Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null, not an empty list, when the array is null or empty. Entries the item parser
     * returns null for are dropped, so a non-empty array can still give an empty list.
     */
    private List<SkuCarBean> parseSkuCarList(JSONArray jsonObject) throws JSONException {
        List<SkuCarBean> skuCarBeans = new ArrayList<>();
        if(jsonObject != null && jsonObject.length() > 0) {
            for (int i = 0; i < jsonObject.length(); i++) {
                // optJSONObject yields null for an entry that is not an object, and that null is
                // passed on to the item parser as it is.
                JSONObject skuCarJsonObject = jsonObject.optJSONObject(i);
                SkuCarBean skuCarBean = new CartItemParser().parse(skuCarJsonObject);
                if(skuCarBean != null) {
                    skuCarBeans.add(skuCarBean);
                }
            }
        } else {
            skuCarBeans = null;
        }

        return skuCarBeans;
    }

    @Override
    public Product parse(JSONObject jsonObject) throws JSONException {
        // Stays null when the input is null or when either the sku or the sales section fails to
        // parse.
        Product product = null;
        if (jsonObject != null) {
            SkuInfoParser skuInfoParser = new SkuInfoParser();
            SalesInfoParser salesInfoParser = new SalesInfoParser();
            PromotionInfoParser promotionInfoParser = new PromotionInfoParser();
            // Every section is parsed before the check below, so a JSONException from any section
            // reaches the caller even when the product would have been rejected anyway.
            SkuInfo skuInfo = skuInfoParser.parse(getJSONObject(jsonObject, "sku_info"));
            SalesInfo salesInfo = salesInfoParser.parse(getJSONObject(jsonObject, "sale_info"));
            PromotionInfo promotionInfo = promotionInfoParser.parse(getJSONObject(jsonObject, "promo_info"));
            ProductRecInfo recInfo = parseRecInfo(getJSONObject(jsonObject, "rec_info"));
            List<SkuCarBean> skuCarBeans = parseSkuCarList(getJSONArray(jsonObject, "cart_info"));

            // Only sku and sales are required; the promotion, recommendation and cart values are
            // stored even when null.
            if (skuInfo != null && salesInfo != null) {
                product = new Product();
                product.setActivityId(getString(jsonObject, "activity_key"));
                product.setIsTarget(getString(jsonObject, "is_target"));
                product.setPromo_type(getString(jsonObject, "promo_type"));
                product.setSkuInfo(skuInfo);
                product.setSalesInfo(salesInfo);
                product.setPromotionInfo(promotionInfo);
                product.setProductRecInfo(recInfo);
                product.setSkuCarList(skuCarBeans);
            }
        }
        return product;
    }

    private ProductRecInfo parseRecInfo(JSONObject jsonObject) throws JSONException {
        ProductRecInfo productRecInfo = null;
        if (jsonObject != null) {
            ProductRecInfo.Tips recTips = null;
            JSONObject tipsJsonObject = getJSONObject(jsonObject, "tips");
            if (tipsJsonObject != null) {
                String name = getString(tipsJsonObject, "name");
                String bgcolor = getString(tipsJsonObject, "bgcolor");
                String ftcolor = getString(tipsJsonObject, "ftcolor");
                String brcolor = getString(tipsJsonObject, "brcolor");

                // Tips are built only when both name and bgcolor are non-empty; ftcolor and
                // brcolor are not checked first.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(bgcolor)) {
                    recTips = new ProductRecInfo.Tips();
                    recTips.setName(name);
                    recTips.setBgcolor(ColorUtils.parseColor(bgcolor));
                    recTips.setFtcolor(ColorUtils.parseColor(ftcolor));
                    recTips.setBrcolor(ColorUtils.parseColor(brcolor));
                }
            }
            ArrayList<Product> productList = null;
            JSONArray listJsonArray = getJSONArray(jsonObject, "list");
            int length = getLength(listJsonArray);
            if (length > 0) {
                productList = new ArrayList<Product>();
                // A fresh parser is used for each nested list, so every entry can carry its own
                // rec_info.
                ProductParser productParser = new ProductParser();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws when an entry is not an object, which aborts the whole
                    // parse, unlike the cart list's optJSONObject.
                    JSONObject productJsonObject = listJsonArray.getJSONObject(i);
                    Product product = productParser.parse(productJsonObject);
                    if (product != null) {
                        productList.add(product);
                    }
                }
                // When every entry was rejected, the list becomes null so the check below treats
                // it the same as a missing list.
                if (productList.size() == 0) {
                    productList = null;
                }
            }
            // Both parts are required: tips present with a "list" of [] gives null.
            if (recTips != null && productList != null) {
                productRecInfo = new ProductRecInfo();
                productRecInfo.setRecList(productList);
                productRecInfo.setTips(recTips);
            }
        }
        return productRecInfo;
    }


}
