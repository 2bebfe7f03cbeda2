/*
 * Builds a CategoryInfo from a category JSON object only when both cat_id and cat_name are
 * non-empty; otherwise, or for null input, the result is null. The tips sub-object is handed to
 * TipsInfoParser.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.CategoryInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个分类 (与ExpandCategoryListParser的一级分类同样的字段)
 */
public class CategoryParser extends BaseJsonParser<CategoryInfo> {

    public CategoryParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public CategoryInfo parse(JSONObject jsonObject) throws JSONException {
        CategoryInfo categoryInfo = null;
        if (jsonObject != null) {
            String cat_id = getString(jsonObject, "cat_id");
            String cat_name = getString(jsonObject, "cat_name");
            if (!TextUtils.isEmpty(cat_id) && !TextUtils.isEmpty(cat_name)) {
                categoryInfo = new CategoryInfo();
                categoryInfo.setId(cat_id);
                categoryInfo.setName(cat_name);
                // A fresh TipsInfoParser is made on each call, and whatever it returns for the
                // tips object, including null, is stored as is.
                categoryInfo.setTipsInfo(new TipsInfoParser().parse(getJSONObject(jsonObject, "tips")));
            }
        }
        return categoryInfo;
    }
}
