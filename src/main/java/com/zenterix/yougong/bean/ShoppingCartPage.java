/*
 * Represents a shopping cart page by itself being an ArrayList of CartItem, while also carrying a
 * separate list of invalid items, tip texts, a nested PriceInfo with the price figures, and a
 * version number. Setting the version also stamps createTime with the current wall-clock time.
 * createTime therefore records when the version was last set, not when the object was built. The
 * coupon, cash coupon and freight tips are SpannableStringBuilder values, which are mutable and
 * can carry styling spans; tips and discountTips are plain strings.
 */
package com.zenterix.yougong.bean;

import android.text.SpannableStringBuilder;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/**
 * Because the class extends ArrayList, the valid cart items are the list's own elements.
 * invalidShoppingCartPage is a separate list, not a view of this one, and it stays null until set.
 */
public class ShoppingCartPage extends ArrayList<CartItem> implements BaseBean {

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {
    }

    ArrayList<CartItem> invalidShoppingCartPage;// 失效商品列表
    String tips;

    SpannableStringBuilder couponTips; //优惠券提示
    SpannableStringBuilder cashCouponTips; //优惠券提示
    SpannableStringBuilder freightTips; //运费提示
    String discountTips; //折扣提示
    PriceInfo priceInfo;

    public SpannableStringBuilder getCouponTips() {
        return couponTips;
    }


    /**
     * Defaults to 0. Only setVersion writes it, and that call also updates createTime.
     */
    long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
        // Restamps createTime on every call, even when the same version is set again. For example,
        // if the object is built at time 500 and setVersion runs at time 1000, getCreateTime
        // returns 1000.
        createTime = System.currentTimeMillis();
    }

    public String getDiscountTips() {
        return discountTips;
    }

    public void setDiscountTips(String discountTips) {
        this.discountTips = discountTips;
    }

    public void setCouponTips(SpannableStringBuilder couponTips) {
        this.couponTips = couponTips;
    }

    public SpannableStringBuilder getFreightTips() {
        return freightTips;
    }

    public void setFreightTips(SpannableStringBuilder freightTips) {
        this.freightTips = freightTips;
    }

    /**
     * Has no setter and stays 0 until setVersion has been called at least once.
     */
    long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<CartItem> getInvalidShoppingCartPage() {
        return invalidShoppingCartPage;
    }

    public void setInvalidShoppingCartPage(ArrayList<CartItem> invalidShoppingCartPage) {
        this.invalidShoppingCartPage = invalidShoppingCartPage;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public SpannableStringBuilder getCashCouponTips() {
        return cashCouponTips;
    }

    public void setCashCouponTips(SpannableStringBuilder cashCouponTips) {
        this.cashCouponTips = cashCouponTips;
    }

    /**
     * Price figures for the cart, held as floats, so amounts such as 0.1 are stored only
     * approximately. Unlike the outer class it does not implement BaseBean, and every field keeps
     * its default of 0 or false until set.
     */
    public static class PriceInfo {
        float totalPrice;
        float freightPrice;
        float discountPrice;
        float payPrice;
        float couponPrice;
        boolean canSettle;
        String couponMarginTips;
        float minDeliveryPrice;
        /**
         * Defaults to false until setValidationSkipped(true) is called.
         */
        boolean validationSkipped;

        public float getPayPrice() {
            return payPrice;
        }

        public void setCouponPrice(float couponPrice) {
            this.couponPrice = couponPrice;
        }

        public void setTotalPrice(float totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setCouponMarginTips(String couponMarginTips) {
            this.couponMarginTips = couponMarginTips;
        }

        public void setDiscountPrice(float discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setCanSettle(boolean canSettle) {
            this.canSettle = canSettle;
        }

        public float getCouponPrice() {
            return couponPrice;
        }

        public void setFreightPrice(float freightPrice) {
            this.freightPrice = freightPrice;
        }

        public void setPayPrice(float payPrice) {
            this.payPrice = payPrice;
        }

        public boolean canSettle() {
            return canSettle;
        }

        public String getCouponMarginTips() {
            return couponMarginTips;
        }

        public float getTotalPrice() {
            return totalPrice;
        }

        /**
         * 起送金额
         */
        public float getMinDeliveryPrice() {
            return minDeliveryPrice;
        }

        public void setMinDeliveryPrice(float minDeliveryPrice) {
            this.minDeliveryPrice = minDeliveryPrice;
        }

        /**
         * 不检查商品的数量错误(起订、库存、限购)
         */
        public boolean isValidationSkipped() {
            return validationSkipped;
        }

        public void setValidationSkipped(boolean validationSkipped) {
            this.validationSkipped = validationSkipped;
        }
    }

    /**
     * Null until setPriceInfo is called, so callers must check it before reading totals.
     */
    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }
}
