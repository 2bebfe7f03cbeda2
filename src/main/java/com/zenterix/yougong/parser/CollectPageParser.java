/*
 * Assembles one page of favourited products plus the category filter list. Each item_list entry
 * goes through ProductParser and is wrapped in a CollectPageProduct. The server total and the
 * sift_list, which ShoppingHistoryParser parses, are attached afterwards. Null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.CollectPage;
import com.zenterix.yougong.bean.CollectPageList;
import com.zenterix.yougong.bean.CollectPageProduct;
import com.zenterix.yougong.bean.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的商品(分页) + 分类筛选
 */
public class CollectPageParser extends BaseJsonParser<CollectPage> {

    public CollectPageParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public CollectPage parse(JSONObject jsonObject) throws JSONException {
        CollectPage page = null;
        if (jsonObject != null) {
            page = new CollectPage();
            CollectPageList list = new CollectPageList();
            JSONArray item_list = getJSONArray(jsonObject, "item_list");
            int length = getLength(item_list);
            // A single ProductParser is reused for every entry instead of being built once per
            // item.
            ProductParser productParser = new ProductParser();
            for (int i = 0; i < length; i++) {
                Product product = productParser.parse(getJSONObject(item_list, i));
                // Items that ProductParser rejects are skipped, so the list may hold fewer entries
                // than item_list, while total still comes from the server rather than from this
                // count.
                if (product != null) {
                    CollectPageProduct collectProduct = new CollectPageProduct();
                    collectProduct.setProduct(product);
                    list.add(collectProduct);
                }
            }
            list.setTotal(getInt(jsonObject, "total"));
            page.setCollectPageList(list);
            page.setSiftList(new ShoppingHistoryParser().parseSiftList(getJSONArray(jsonObject, "sift_list")));
        }
        return page;
    }
}
