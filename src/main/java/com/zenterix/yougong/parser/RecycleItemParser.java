/*
 * Turns one recyclable-item JSON object into a RecycleItemInfo, and requires both an SKU id and an
 * SKU name before reading anything else. Images come from ImageListParser run on the same object.
 * The "tags" array is converted by parseTags into ProductTag objects whose colors are parsed
 * through ColorUtils. Both levels report absence as null: there is no item without an id and a
 * name, and no tag list when no tag survives.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.bean.RecycleItemInfo;
import com.zenterix.yougong.tool.ColorUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleItemParser extends BaseJsonParser<RecycleItemInfo> {

    public RecycleItemParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RecycleItemInfo parse(JSONObject jsonObject) throws JSONException {
        RecycleItemInfo recycleItemInfo = null;
        if (jsonObject != null) {
            String sku_id = getString(jsonObject, "sku_id");
            String sku_name = getString(jsonObject, "sku_name");
            // An item missing either sku_id or sku_name yields null, which RecycleItemListParser
            // treats as an entry to skip.
            if (TextUtils.isEmpty(sku_id) || TextUtils.isEmpty(sku_name)) {
                return recycleItemInfo;
            }
            recycleItemInfo = new RecycleItemInfo();
            recycleItemInfo.setSkuId(sku_id);
            recycleItemInfo.setSkuName(sku_name);
            //图片信息
            recycleItemInfo.setImages(new ImageListParser().parse(jsonObject));
            //售价
            recycleItemInfo.setSalePrice(getFloat(jsonObject, "sale_price"));
            //销售单位
            recycleItemInfo.setSaleUnit(getString(jsonObject, "sale_unit"));
            //销售单位名
            recycleItemInfo.setSaleUnitName(getString(jsonObject, "sale_unit_name"));
            // The spec is kept as the raw string from the response.
            recycleItemInfo.setSkuSpec(getString(jsonObject, "sku_spec"));
            //数量
            recycleItemInfo.setQty(getInt(jsonObject, "qty"));
            //标签
            recycleItemInfo.setItemTags(parseTags(getJSONArray(jsonObject, "tags")));
        }
        return recycleItemInfo;
    }

    /**
     * Builds into a temporary list and hands it back only if it holds at least one tag. A missing
     * array, an empty one, or one whose entries all lack names therefore gives null.
     */
    private ArrayList<ProductTag> parseTags(JSONArray jsonArray) throws JSONException {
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

                    // A tag with no name is dropped even if its type and colors are set.
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    ProductTag tag = new ProductTag();
                    tag.setName(name);
                    tag.setType(type);
                    // The three base colors are converted unconditionally, so the tag stores
                    // whatever ColorUtils returns for an empty or absent string.
                    tag.setBgColor(ColorUtils.parseColor(bgcolor));
                    tag.setFtcolor(ColorUtils.parseColor(ftcolor));
                    tag.setBrcolor(ColorUtils.parseColor(brcolor));

                    // gccolor is set only when present, so tags without it keep ProductTag's
                    // default value for that field.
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
