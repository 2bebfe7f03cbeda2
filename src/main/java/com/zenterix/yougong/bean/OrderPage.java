/*
 * Collects what an order page shows: the order, its refund, configuration, coupon, cash ids, tip
 * text and the grouped order items. Most members are plain getters and setters; the two derived
 * ones read orderPageItems, descending from page item to product list to product. getFirstImageUrl
 * looks only at the first entry at each level, while getGiveList scans every product and returns
 * those flagged as give as one string. The data key is ignored, as in the other beans.
 */
package com.zenterix.yougong.bean;

import android.text.SpannableStringBuilder;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class OrderPage implements BaseBean {
    public OrderPage() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    OrderInfo orderInfo;
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    String code;

    public SpannableStringBuilder getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(SpannableStringBuilder tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    /**
     * Styled text ready for display, unlike tips, which is a plain string.
     */
    SpannableStringBuilder tipsInfo;

    public OrderInfo getRefundInfo() {
        return refundInfo;
    }

    public void setRefundInfo(OrderInfo refundInfo) {
        this.refundInfo = refundInfo;
    }

    OrderInfo refundInfo;

    public OrderConfig getOrderConfig() {
        return orderConfig;
    }

    public void setOrderConfig(OrderConfig orderConfig) {
        this.orderConfig = orderConfig;
    }

    OrderConfig orderConfig;

    public ArrayList<SpannableStringBuilder> getReturnCouponTips() {
        return returnCouponTips;
    }

    public void setReturnCouponTips(ArrayList<SpannableStringBuilder> returnCouponTips) {
        this.returnCouponTips = returnCouponTips;
    }

    ArrayList<SpannableStringBuilder> returnCouponTips;
    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    String tips;
    public ArrayList<String> getCashIdList() {
        return cashIdList;
    }

    public void setCashIdList(ArrayList<String> list) {
        this.cashIdList = list;
    }

    ArrayList<String> cashIdList;

    public String getCashText() {
        return cashText;
    }

    public void setCashText(String cashText) {
        this.cashText = cashText;
    }

    String cashText;
    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }


    Coupon coupon;

    public OrderPageList getOrderPageItems() {
        return orderPageItems;
    }

    public void setOrderPageItems(OrderPageList orderPageItems) {
        this.orderPageItems = orderPageItems;
    }

    OrderPageList orderPageItems;

    public boolean isShowInvoice() {
        return showInvoice;
    }

    public void setShowInvoice(boolean showInvoice) {
        this.showInvoice = showInvoice;
    }
    boolean showInvoice;

    /**
     * Follows first page item, first product, first image and returns that image's default URL; a
     * null or empty list at any step yields null. For example, if the first item has no products
     * the result is null even when a later item has images.
     */
    public String getFirstImageUrl() {
        if (getOrderPageItems() != null && getOrderPageItems().size() > 0) {
            OrderPageItem firstItem = getOrderPageItems().get(0);
            if (firstItem != null && firstItem.getOrderProductList() != null
                    && firstItem.getOrderProductList().size() > 0) {
                OrderProduct first = firstItem.getOrderProductList().get(0);
                if (first.getImageList() != null && first.getImageList().size() > 0) {
                    return first.getImageList().get(0).getDefaultImage();
                }
            }
        }
        return null;
    }

    /**
     * orderPageItems must be set before this call: the for-each loop reads it with no null check.
     * Null page items, null product lists and null products are skipped.
     */
    public String getGiveList() {
        OrderProductList giveList = new OrderProductList();
        for (OrderPageItem orderPageItem : orderPageItems) {
            if (orderPageItem != null) {
                OrderProductList orderProductList = orderPageItem
                        .getOrderProductList();
                if (orderProductList != null) {
                    for (OrderProduct orderProduct : orderProductList)
                        if (orderProduct != null && orderProduct.isGiveFlag())
                            giveList.add(orderProduct);
                }
            }

        }
        // Returns null, not an empty string, when nothing is flagged; with two items holding one
        // flagged product each, both go into giveList in item order before conversion.
        return giveList.size() > 0 ? giveList.toGiveListString() : null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
