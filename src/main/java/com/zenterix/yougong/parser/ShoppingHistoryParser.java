/*
 * Builds one page of previously bought products and the category filters that go with it. parse
 * wraps each product from item_list, adding its purchase history when the item has any, and takes
 * the overall total from the response rather than counting the parsed entries. parseSiftList is
 * package-visible so that other parsers in this package can reuse it for their own filter arrays.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingHistoryPage;
import com.zenterix.yougong.bean.ShoppingHistoryPageHistoryInfo;
import com.zenterix.yougong.bean.ShoppingHistoryPageList;
import com.zenterix.yougong.bean.ShoppingHistoryPageProduct;
import com.zenterix.yougong.bean.ShoppingHistoryPageSift;
import com.zenterix.yougong.bean.SiftEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买过的商品(分页) + 分类筛选
 */
public class ShoppingHistoryParser extends BaseJsonParser<ShoppingHistoryPage> {

    public ShoppingHistoryParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 分类筛选项, 也用于收藏列表
     */
    ShoppingHistoryPageSift parseSiftList(JSONArray array) throws JSONException {
        // The filter list object is returned even when no entries are read.
        ShoppingHistoryPageSift siftList = new ShoppingHistoryPageSift();
        int length = getLength(array);
        for (int i = 0; i < length; i++) {
            JSONObject item = getJSONObject(array, i);
            // Array slots that are not objects are skipped, so the result can be shorter than the
            // array.
            if (item != null) {
                SiftEntry entry = new SiftEntry();
                entry.setKey(getString(item, "key"));
                entry.setLabel(getString(item, "label"));
                entry.setCount(getInt(item, "count"));
                siftList.add(entry);
            }
        }
        return siftList;
    }

    @Override
    public ShoppingHistoryPage parse(JSONObject jsonObject) throws JSONException {
        ShoppingHistoryPage page = null;
        if (jsonObject != null) {
            page = new ShoppingHistoryPage();
            ShoppingHistoryPageList list = new ShoppingHistoryPageList();
            JSONArray item_list = getJSONArray(jsonObject, "item_list");
            int length = getLength(item_list);
            ProductParser productParser = new ProductParser();
            for (int i = 0; i < length; i++) {
                JSONObject item = getJSONObject(item_list, i);
                // Products that fail to parse are dropped, so the list can hold fewer entries than
                // item_list.
                Product product = productParser.parse(item);
                if (product != null) {
                    ShoppingHistoryPageProduct historyProduct = new ShoppingHistoryPageProduct();
                    historyProduct.setProduct(product);
                    JSONObject history_info = getJSONObject(item, "history_info");
                    // history info is attached only when the item carries a history_info object;
                    // otherwise it is left unset on the wrapped product.
                    if (history_info != null) {
                        ShoppingHistoryPageHistoryInfo historyInfo = new ShoppingHistoryPageHistoryInfo();
                        historyInfo.setBugCount(getInt(history_info, "bug_count"));
                        historyInfo.setCouponMoney(getFloat(history_info, "coupon_money"));
                        historyProduct.setShoppingHistoryPageHistoryInfo(historyInfo);
                    }
                    list.add(historyProduct);
                }
            }
            // total comes from the server and is not the number of entries parsed above, so paging
            // should use this value.
            list.setTotal(getInt(jsonObject, "total"));
            page.setProdcutList(list);
            page.setSiftList(parseSiftList(getJSONArray(jsonObject, "sift_list")));
        }
        return page;
    }
}
