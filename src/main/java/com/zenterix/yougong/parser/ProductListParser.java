/*
 * Builds a ProductList from the "item_list" array, parsing each element with a single reused
 * ProductParser and skipping null results. It then copies total, tips and correction from the same
 * object. For any non-null input the list is returned even when it holds no products; only a null
 * input gives null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListParser extends BaseJsonParser<ProductList> {

    public ProductListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ProductList parse(JSONObject jsonObject) throws JSONException {
        ProductList productList = null;
        if (jsonObject != null) {
            productList = new ProductList();
            JSONArray item_list = getJSONArray(jsonObject, "item_list");
            int length = getLength(item_list);
            if (length > 0) {
                ProductParser productParser = new ProductParser();
                for (int i = 0; i < length; i++) {
                    JSONObject tempJsonObject = getJSONObject(item_list, i);
                    Product product = productParser.parse(tempJsonObject);
                    if (product != null)
                        productList.add(product);
                }
            }
            // These are read outside the length check, so the total and tips arrive even with zero
            // items.
            productList.setTotal(getInt(jsonObject, "total"));
            productList.setTipsInfo(new TipsInfoParser().parse(getJSONObject(jsonObject, "tips")));
            productList.setCorrection(getString(jsonObject, "correction"));
        }
        return productList;
    }
}
