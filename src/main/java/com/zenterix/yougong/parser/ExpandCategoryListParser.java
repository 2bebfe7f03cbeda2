/*
 * Builds a two-level category tree from the "cat_list" array. Each parent entry with a non-empty
 * cat_id and cat_name becomes a CategoryList whose children come from CategoryParser and whose
 * parent is a CategoryInfo holding just that id and name. Parents missing either field are
 * skipped, while a valid parent with no children is still kept as an empty CategoryList. An empty
 * tree is reported as null.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.CategoryInfo;
import com.zenterix.yougong.bean.CategoryList;
import com.zenterix.yougong.bean.ExpandCategoryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展分类解析器
 */
public class ExpandCategoryListParser extends BaseJsonParser<ExpandCategoryList> {
    public ExpandCategoryListParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public ExpandCategoryList parse(JSONObject src) throws JSONException {
        if (src != null) {
            ExpandCategoryList expandCategoryList = new ExpandCategoryList();
            JSONArray parentCatList = getJSONArray(src, "cat_list");
            int length = getLength(parentCatList);
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject parentCat = getJSONObject(parentCatList, i);
                    if (parentCat != null) {
                        String cat_id = getString(parentCat, "cat_id");
                        String cat_name = getString(parentCat, "cat_name");
                        // TextUtils.isEmpty is true for both null and "", so both values must be
                        // present and non-empty.
                        if (!TextUtils.isEmpty(cat_id) && !TextUtils.isEmpty(cat_name)) {
                            JSONArray childJSONArray = getJSONArray(parentCat, "list");
                            int childLength = getLength(childJSONArray);

                            // Created before the child-count check so that a parent with zero
                            // children still appears in the tree.
                            CategoryList categoryList = new CategoryList();
                            if (childLength > 0) {
                                // One CategoryParser is reused for all the children of this
                                // parent, and children it returns as null are left out.
                                CategoryParser categoryParser = new CategoryParser();
                                for (int j = 0; j < childLength; j++) {
                                    CategoryInfo category = categoryParser.parse(getJSONObject(childJSONArray, j));
                                    if (category != null) {
                                        categoryList.add(category);
                                    }
                                }
                            }
                            // Only the id and name are copied into the parent; other fields of the
                            // parent JSON are ignored.
                            CategoryInfo parentCategory = new CategoryInfo();
                            parentCategory.setId(cat_id);
                            parentCategory.setName(cat_name);
                            categoryList.setParentCategoryInfo(parentCategory);
                            expandCategoryList.add(categoryList);
                        }
                    }
                }
            }
            // For example, a cat_list of two parents that both lack cat_name gives null, not an
            // empty list.
            return expandCategoryList.size() == 0 ? null : expandCategoryList;
        }
        return null;
    }
}
