/*
 * Parses a mixed list of goods in which each "item_list" entry is either a product group or a
 * single product, and wraps each one in a ProductItem with a type code. Both item parsers are
 * created once per call and reused across entries, and the list's total, tips and correction are
 * read from the top-level object. A non-null input always yields a list, possibly empty. The
 * string entry point goes through the base class so the result comes back typed as
 * ProductItemList.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductGroup;
import com.zenterix.yougong.bean.ProductItem;
import com.zenterix.yougong.bean.ProductItemList;
import com.xue.http.exception.DataIsErrException;
import com.xue.http.exception.DataIsNullException;
import com.xue.http.exception.DataNoUpdateException;
import com.xue.http.exception.JsonCanNotParseException;
import com.xue.http.exception.ParseException;
import com.xue.http.hook.BaseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductItemListParser extends BaseJsonParser<ProductItemList> {

    public ProductItemListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ProductItemList parse(JSONObject jsonObject) throws JSONException {
        ProductItemList productItemList = null;
        if (jsonObject != null) {
            productItemList = new ProductItemList();
            JSONArray item_list = getJSONArray(jsonObject, "item_list");
            int length = getLength(item_list);
            if (length > 0) {
                ProductParser productParser = new ProductParser();
                ProductGroupParser productGroupParser = new ProductGroupParser();
                for (int i = 0; i < length; i++) {
                    JSONObject tempJsonObject = getJSONObject(item_list, i);
                    // The presence of an "item_info" key decides the branch. With it, the whole
                    // entry goes to ProductGroupParser and is tagged 2. Without it, the entry goes
                    // to ProductParser and is tagged 1. Entries whose parser returns null are
                    // dropped.
                    if (hasKey(tempJsonObject, "item_info")) {//组合商品
                        ProductGroup group = productGroupParser.parse(tempJsonObject);
                        if (group != null) {
                            ProductItem productItem = new ProductItem(2, group);
                            productItemList.add(productItem);
                        }
                    } else {//单品
                        Product product = productParser.parse(tempJsonObject);
                        if (product != null) {
                            ProductItem productItem = new ProductItem(1, product);
                            productItemList.add(productItem);
                        }
                    }
                }
            }
            // These are set even when item_list is empty, so a list with no items still carries
            // its total, tips and correction.
            productItemList.setTotal(getInt(jsonObject, "total"));
            productItemList.setTipsInfo(new TipsInfoParser().parse(getJSONObject(jsonObject, "tips")));
            productItemList.setCorrection(getString(jsonObject, "correction"));
        }
        return productItemList;
    }

    @Override
    public BaseBean parseObject(Object jsonObject) throws JSONException {
        // The cast assumes the caller passes a JSONObject; any other type throws
        // ClassCastException.
        return parse((JSONObject) jsonObject);
    }

    /**
     * This calls super.parseString explicitly. Going through this class's own parseString would
     * loop back here without end, because that override delegates to this method.
     */
    public ProductItemList parseItemListString(String string) throws DataIsErrException, DataIsNullException, DataNoUpdateException, JsonCanNotParseException, ParseException {
        return (ProductItemList) super.parseString(string);
    }

    /**
     * This override sends every string parse through parseItemListString and its ProductItemList
     * cast.
     */
    @Override
    public BaseBean parseString(String string) throws DataIsErrException, DataIsNullException, DataNoUpdateException, JsonCanNotParseException, ParseException {
        return parseItemListString(string);
    }
}
