/*
 * Turns the cart's pricing response into a ShoppingCartPage that is itself the flat list of rows
 * the cart list shows, since parse passes the page where addProductItems expects an
 * ArrayList<CartItem>. parse first fills the tips and price summary, then walks each group and
 * adds its stamp row, if any, followed by the rows of each of its products. addProductItems is the
 * single path for turning a product object into rows. It is used for both the valid groups and the
 * invalid products, which go into a separate list kept on the page.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.PackageItemInfo;
import com.zenterix.yougong.bean.PackageItemList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.RecycleItemInfo;
import com.zenterix.yougong.bean.RecycleItemList;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingCartProduct;
import com.zenterix.yougong.bean.ShoppingCartProductBuy;
import com.zenterix.yougong.bean.StampInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页 (算价结果). 列表项类型同CartAdapterCallbacks: 1 活动印章, 2 商品, 5 带套餐/回收物的商品,
 * 6 套餐里的商品, 8 回收物. group_list 的每组是一个活动印章及其商品; 失效商品另列.
 */
public class ShoppingCartPageParser extends BaseJsonParser<ShoppingCartPage> {

    /**
     * 购物车的来源tab (算价请求的tab)
     */
    private int tab;

    public ShoppingCartPageParser(int tab) {
        this.tab = tab;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null when the group has no stamp_info object, so that group adds no type-1 header
     * row and its products follow the previous group's rows directly.
     */
    private StampInfo parseStamp(JSONObject o) throws JSONException {
        StampInfo stamp = null;
        if (o != null) {
            stamp = new StampInfo();
            stamp.setStampType(getString(o, "stamp_type"));
            stamp.setStampSize(getInt(o, "stamp_size"));
            stamp.setTitle(getString(o, "title"));
            stamp.setArrowText(getString(o, "arrow_text"));
            stamp.setTargetId(getString(o, "target_id"));
            stamp.setStatus(getString(o, "status"));
        }
        return stamp;
    }

    /**
     * 一个商品及其套餐商品/回收物的列表项; 没有购买数量信息的商品不显示
     */
    private void addProductItems(ArrayList<CartItem> items, JSONObject o) throws JSONException {
        // Both the product and its shopping_car_buy object must parse, otherwise the item adds no
        // rows at all and the caller is not told.
        Product product = new ProductParser().parse(o);
        ShoppingCartProductBuy buy = new ShoppingCartProductBuyParser().parse(getJSONObject(o, "shopping_car_buy"));
        if (product == null || buy == null) {
            return;
        }
        ShoppingCartProduct cartProduct = new ShoppingCartProduct();
        cartProduct.setProduct(product);
        cartProduct.setShoppingCarBuy(buy);

        // Both lists are parsed from the same product object, but only one kind of child row is
        // shown.
        PackageItemList packageItems = new PackageItemListParser().parse(o);
        RecycleItemList recycleItems = new RecycleItemListParser().parse(o);
        // Package items take precedence: when an item has both, its recycle items are not listed.
        // For example, a product with two package items adds the rows 5, 6, 6, in that order, so
        // the children sit right under their parent row.
        if (packageItems != null) {
            items.add(new CartItem(5, cartProduct));
            for (PackageItemInfo packageItem : packageItems) {
                items.add(new CartItem(6, packageItem));
            }
        } else if (recycleItems != null) {
            items.add(new CartItem(5, cartProduct));
            for (RecycleItemInfo recycleItem : recycleItems) {
                items.add(new CartItem(8, recycleItem));
            }
        } else {
            // Without packages or recycle items the product is a plain type-2 row with no child
            // rows.
            items.add(new CartItem(2, cartProduct));
        }
    }

    /**
     * Unlike parseStamp there is no null check here, so a PriceInfo object is created whether or
     * not price_info is present; its fields hold whatever the base getters return for it.
     */
    private ShoppingCartPage.PriceInfo parsePriceInfo(JSONObject o) throws JSONException {
        ShoppingCartPage.PriceInfo priceInfo = new ShoppingCartPage.PriceInfo();
        priceInfo.setTotalPrice(getFloat(o, "total_price"));
        priceInfo.setFreightPrice(getFloat(o, "freight_price"));
        priceInfo.setDiscountPrice(getFloat(o, "discount_price"));
        priceInfo.setPayPrice(getFloat(o, "pay_price"));
        priceInfo.setCouponPrice(getFloat(o, "coupon_price"));
        priceInfo.setCanSettle(getBoolean(o, "can_settle"));
        priceInfo.setCouponMarginTips(getString(o, "coupon_margin_tips"));
        priceInfo.setMinDeliveryPrice(getFloat(o, "min_delivery_price"));
        priceInfo.setValidationSkipped(getBoolean(o, "validation_skipped"));
        return priceInfo;
    }

    @Override
    public ShoppingCartPage parse(JSONObject jsonObject) throws JSONException {
        ShoppingCartPage page = null;
        if (jsonObject != null) {
            page = new ShoppingCartPage();
            page.setVersion(getLong(jsonObject, "version"));
            page.setTips(getString(jsonObject, "tips"));
            page.setDiscountTips(getString(jsonObject, "discount_tips"));
            // One OrderPageParser instance is used only to parse the three tip arrays below; its
            // constructor argument plays no other part here.
            OrderPageParser tipsParser = new OrderPageParser(0);
            page.setCouponTips(tipsParser.parseFullReturnTips(getJSONArray(jsonObject, "coupon_tips")));
            page.setCashCouponTips(tipsParser.parseFullReturnTips(getJSONArray(jsonObject, "cash_coupon_tips")));
            page.setFreightTips(tipsParser.parseFullReturnTips(getJSONArray(jsonObject, "freight_tips")));
            page.setPriceInfo(parsePriceInfo(getJSONObject(jsonObject, "price_info")));

            JSONArray groups = getJSONArray(jsonObject, "group_list");
            // getLength is evaluated again on every pass; the loop ends at the array's length as
            // the base helper reports it.
            for (int i = 0; i < getLength(groups); i++) {
                JSONObject group = getJSONObject(groups, i);
                StampInfo stamp = parseStamp(getJSONObject(group, "stamp_info"));
                if (stamp != null) {
                    // The stamp row is added before the group's products, so each stamp heads the
                    // products that follow it until the next stamp.
                    page.add(new CartItem(1, stamp));
                }
                JSONArray products = getJSONArray(group, "item_list");
                for (int j = 0; j < getLength(products); j++) {
                    addProductItems(page, getJSONObject(products, j));
                }
            }

            // Invalid products are kept out of the page's own row list and built with the same
            // helper into this separate list, so they carry the same row types as valid ones.
            ArrayList<CartItem> invalidItems = new ArrayList<CartItem>();
            JSONArray invalidProducts = getJSONArray(jsonObject, "invalid_shopping_cart_page");
            for (int i = 0; i < getLength(invalidProducts); i++) {
                addProductItems(invalidItems, getJSONObject(invalidProducts, i));
            }
            page.setInvalidShoppingCartPage(invalidItems);
        }
        return page;
    }
}
