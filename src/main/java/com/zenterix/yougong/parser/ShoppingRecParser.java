/*
 * Parses the recommendation block of the cart page: an optional banner list from focus and a
 * product list from item_list. A single BannerParser and a single ProductParser are each reused
 * across their whole array.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.BannerList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingRec;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页的推荐: 广告位 + 推荐商品
 */
public class ShoppingRecParser extends BaseJsonParser<ShoppingRec> {

    public ShoppingRecParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ShoppingRec parse(JSONObject jsonObject) throws JSONException {
        ShoppingRec shoppingRec = null;
        if (jsonObject != null) {
            shoppingRec = new ShoppingRec();
            JSONArray focusArray = getJSONArray(jsonObject, "focus");
            // focus is set only when the array has entries, so an empty or absent array leaves it
            // unset, while the product list below is set even when it is empty.
            if (getLength(focusArray) > 0) {
                BannerList focus = new BannerList();
                BannerParser bannerParser = new BannerParser();
                for (int i = 0; i < getLength(focusArray); i++) {
                    Banner banner = bannerParser.parse(getJSONObject(focusArray, i));
                    // Banners and products that fail to parse are skipped, so each list can be
                    // shorter than its JSON array.
                    if (banner != null) {
                        focus.add(banner);
                    }
                }
                shoppingRec.setFocus(focus);
            }
            JSONArray item_list = getJSONArray(jsonObject, "item_list");
            ArrayList<Product> products = new ArrayList<Product>();
            ProductParser productParser = new ProductParser();
            for (int i = 0; i < getLength(item_list); i++) {
                Product product = productParser.parse(getJSONObject(item_list, i));
                if (product != null) {
                    products.add(product);
                }
            }
            shoppingRec.setProducts(products);
        }
        return shoppingRec;
    }
}
