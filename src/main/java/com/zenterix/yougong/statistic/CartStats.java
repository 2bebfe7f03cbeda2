/*
 * Builds cart and checkout statistics events and hands them to StatisticUtil.reportAuto or
 * reportClick. Settlement reporting walks both the valid and the invalid cart lists and runs each
 * product line through checkProduct. For every nonzero code it records a JSON entry with the sku,
 * quantity, code and a message from getFailureMessage, and it sends nothing if no entry was
 * collected. The two checks test the same conditions in the same order, so each code lines up with
 * its message.
 */
package com.zenterix.yougong.statistic;

import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingCartProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车统计数据.
 */
public class CartStats {

    /**
     * A zero result means the order was confirmed, and nothing is reported; any other value is
     * sent along with its error text.
     */
    public static void reportConfirmError(int result, String err) {
        if (result != 0) {
            StatisticUtil.reportAuto(
                            "110012",
                            StatisticUtil.toParamList(new StatisticKVPBean("confirm_order", "0"),
                                            new StatisticKVPBean("ret", String.valueOf(result)),
                                            new StatisticKVPBean("msg", err)));
        }

    }

    public static void reportSettleError(ShoppingCartPage cartPage) {
        if (cartPage != null) {
            JSONArray failures = new JSONArray();
            collectFailures(cartPage, failures);
            // Failures from the page and from its invalid-products page go into one array, so a
            // single event carries them all.
            collectFailures(cartPage.getInvalidShoppingCartPage(), failures);
            if (failures.length() > 0) {
                StatisticUtil.reportAuto(
                                "110003",
                                StatisticUtil.toParamList(new StatisticKVPBean("settle_ment", "0"),
                                                new StatisticKVPBean("msg", failures)));
            }
        }

    }

    /**
     * Sends a click event under the caller's event id with the sku, the activity and the item
     * list, a fixed index of 1, and the referrer passed through unchanged.
     */
    public static void reportCartAdd(String id, String skuId, String activityId, String item,
                    Ref ref) {
        StatisticUtil.reportClick(
                        id,
                        StatisticUtil.toParamList(new StatisticKVPBean("cartype", "0"), new StatisticKVPBean(
                                        "sku_id", skuId), new StatisticKVPBean("activity_id",
                                        activityId), new StatisticKVPBean("sku_list", item),
                                        new StatisticKVPBean("index", 1)), ref);
    }

    public static void reportCartChange(ArrayList<CartItem> oldCart, ArrayList<CartItem> newCart,
                    int action, int checkType) {

    }

    /**
     * Only items of type 2 or 5 are treated as products, and their data is cast to
     * ShoppingCartProduct. A JSONException drops only that one entry, and the loop goes on.
     */
    public static void collectFailures(ArrayList<CartItem> cartPage, JSONArray failures) {
        for (CartItem p : cartPage) {
            if ((p.getType() == 2) || (p.getType() == 5)) {
                Product product = ((ShoppingCartProduct) p.getData()).getProduct();
                int result = checkProduct(product);
                if (result > 0) {
                    String msg = getFailureMessage(product);
                    try {
                        JSONObject failure = new JSONObject();
                        failure.put("sku_id", product.getSkuInfo().getSkuId());
                        failure.put("qty", product.getCountInShoppingList());
                        failure.put("ret", String.valueOf(result));
                        failure.put("msg", msg);
                        failures.put(failure);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Tests the same conditions in the same order as checkProduct, so the text fits the code;
     * returns an empty string when none of them match.
     */
    private static String getFailureMessage(Product product) {
        int orderNum = product.getCountInShoppingList();
        String msg = "";
        if (!product.getSalesInfo().isSelling()) {
            msg = "该商品已下架";
        } else if (product.getSalesInfo().getInventoryNum() == 0) {
            msg = "售罄";
        } else if (orderNum > product.getSalesInfo().getOrderLimit()) {
            msg = "您最多可购买" + product.getSalesInfo().getOrderLimit()
                            + product.getSalesInfo().getSaleUnitName();
        } else if (orderNum > product.getSalesInfo().getInventoryNum()) {
            msg = "该商品库存不足";
        } else if (orderNum < product.getSalesInfo().getMoq()) {
            msg = "该商品最少" + product.getSalesInfo().getMoq()
                            + product.getSalesInfo().getSaleUnitName() + "起订";
        }
        return msg;
    }

    /**
     * The first failing test wins: not selling gives 2, zero inventory gives 1002, over the order
     * limit gives 1000, over inventory gives 1022, and under the minimum order gives 1001.
     * Otherwise the result is 0. For example, a limit of 10, inventory of 5 and 8 ordered passes
     * the limit test but returns 1022.
     */
    public static int checkProduct(Product product) {
        int orderNum = product.getCountInShoppingList(true);
        int result = 0;
        if (!product.getSalesInfo().isSelling()) {
            result = 2;
        } else if (product.getSalesInfo().getInventoryNum() == 0) {
            result = 1002;
        } else if (orderNum > product.getSalesInfo().getOrderLimit()) {
            result = 1000;
        } else if (orderNum > product.getSalesInfo().getInventoryNum()) {
            result = 1022;
        } else if (orderNum < product.getSalesInfo().getMoq()) {
            result = 1001;
        }
        return result;
    }
}
