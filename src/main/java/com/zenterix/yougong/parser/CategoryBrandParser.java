/*
 * Turns a JSON object holding a brand_list array into a CategoryProductBrandList, with one
 * CategoryProductBrand for each entry whose name is non-empty. Null input yields null; any other
 * object yields a list, even when no brand survives the filter.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.CategoryProductBrand;
import com.zenterix.yougong.bean.CategoryProductBrandList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类下的品牌列表 ({"name": 品牌名})
 */
public class CategoryBrandParser extends BaseJsonParser<CategoryProductBrandList> {

    public CategoryBrandParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public CategoryProductBrandList parse(JSONObject jsonObject) throws JSONException {
        CategoryProductBrandList brandList = null;
        if (jsonObject != null) {
            brandList = new CategoryProductBrandList();
            JSONArray array = getJSONArray(jsonObject, "brand_list");
            int length = getLength(array);
            for (int i = 0; i < length; i++) {
                String brand = getString(getJSONObject(array, i), "name");
                // Entries with an empty or missing name are dropped, so the list can be shorter
                // than the array: three entries where one has "" give two brands.
                if (!TextUtils.isEmpty(brand)) {
                    brandList.add(new CategoryProductBrand(brand));
                }
            }
        }
        return brandList;
    }
}
