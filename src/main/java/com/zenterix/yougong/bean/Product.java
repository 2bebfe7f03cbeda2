/*
 * Wraps one product's SKU, sales and promotion data and derives cart quantities, prices, validity
 * and error codes from them. Cart counts are read live from the shared SkuCarCache singleton by
 * SKU id, so every cart method needs mSkuInfo set first, and most checks need mSalesInfo.
 * Promotion logic reads the sale in mPromotionInfo: promo type 1 drives the quantity tips, and
 * promo type 5 is gated by a begin/end window in seconds that is compared against ServerTime in
 * milliseconds. isValid combines the sales flags, that window and the daily time limit.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.tool.ServerTime;
import com.xue.http.hook.BaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Product implements BaseBean {
    String activityId;
    String isTarget;
    int pageType;
    String promo_type;

    SkuInfo mSkuInfo;
    SalesInfo mSalesInfo;
    PromotionInfo mPromotionInfo;
    ShoppingCartProductBuy mShoppingCartProductBuy;
    ProductRecInfo productRecInfo;
    /**
     * Stored only as given to setSkuCarList; the cart counts below read SkuCarCache and not this
     * list.
     */
    List<SkuCarBean> mSkuCarList;

    public Product() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves the activity, target, page and cart fields at their defaults; set them later through
     * the setters.
     */
    public Product(SkuInfo sk, SalesInfo sa, PromotionInfo pro) {
        mSkuInfo = sk;
        mSalesInfo = sa;
        mPromotionInfo = pro;
    }

    private int getNormalCartQty() {
        // The entry under key "0" of this SKU's cache map is the one counted as the normal-price
        // line; the result is 0 when the map is null or empty or lacks that key.
        HashMap<String, SkuCarBean> datas = SkuCarCache.getInstance().getSkuCars(getSkuInfo().getSkuId());
        if (datas != null && datas.size() > 0) {
            SkuCarBean normalSc = datas.get("0");
            if (normalSc != null) {
                return Integer.valueOf(normalSc.getQty());
            }
        }
        return 0;

    }

    private int getPromoCartQty() {
        HashMap<String, SkuCarBean> datas = SkuCarCache.getInstance().getSkuCars(getSkuInfo().getSkuId());
        if (datas != null && datas.size() > 0) {
            // Returns the quantity of the first entry with promo_type "1". HashMap iteration order
            // is unspecified, so when several entries match, which one is returned is not fixed.
            for (SkuCarBean sc : datas.values()) {
                if ("1".equals(sc.getPromo_type())) {
                    return Integer.valueOf(sc.getQty());
                }
            }
        }
        return 0;

    }


    public String getActivityId() {
        return activityId;
    }

    /**
     * 获取已经加入购物车的数量
     */
    public int getCountInShoppingList() {
        int n = 0;
        int m = 0;
        HashMap<String, SkuCarBean> datas = SkuCarCache.getInstance().getSkuCars(getSkuInfo().getSkuId());
        if (datas != null && datas.size() > 0) {
            for (SkuCarBean sc : datas.values()) {
                // Skips entries flagged is_target "1" and entries with promo_type "5"; for
                // example, entries with qty 2, qty 3 (promo 5) and qty 4 (target) give 2.
                if (!"1".equals(sc.getIs_target()) && !"5".equals(sc.getPromo_type())) {
                    m += Integer.valueOf(sc.getQty());
                }

            }


        }

        n = m;

        return n;
    }

    /**
     * 获取扫码加入购车的商品本身
     */
    public int getCountInShoppingList(String activityKey) {
        int n = 0;
        HashMap<String, SkuCarBean> datas = SkuCarCache.getInstance().getSkuCars(getSkuInfo().getSkuId());
        if (datas != null && datas.size() > 0) {
            for (SkuCarBean sc : datas.values()) {
                // Counts only target-flagged entries whose activity key matches; activityKey must
                // be non-null because equals is called on it.
                if (activityKey.equals(sc.getActivity_key()) && "1".equals(sc.getIs_target())) {
                    n += Integer.valueOf(sc.getQty());
                }
            }


        }
        return n;
    }

    /**
     * 获取已经加入购物车的数量
     */
    public int getCountInShoppingList(boolean cacheFirst) {
        if (cacheFirst) {
            // Reads the quantity stored on mShoppingCartProductBuy instead of the cache, so that
            // object must have been set.
            return mShoppingCartProductBuy.getQty();
        } else {
            return getCountInShoppingList();
        }
    }

    @Override
    public String getDataKey() {
        return null;
    }

    public int getErrorState() {
        return getErrorState(getCountInShoppingList());
    }

    /**
     * 错误码
     */
    public int getErrorState(int enterNum) {
        int errorState;
        // When the product is not selling, every quantity check is skipped and enterNum is
        // ignored.
        if (!getSalesInfo().isSelling()) {
            errorState = 1;
        } else {
            // The checks run in a fixed order and the first match wins: zero inventory 2, over the
            // order limit 3, over inventory 4, step mismatch 6, below the minimum 5, otherwise 0.
            // Because the step check comes before the minimum, with step 3 and moq 6 entering 4
            // gives 6, while entering 3 passes the step check and gives 5.
            if (getSalesInfo().getInventoryNum() == 0) {
                errorState = 2;
            } else if (enterNum > getSalesInfo().getOrderLimit()) {//数量超出购买数量
                errorState = 3;
            } else if (enterNum > getSalesInfo().getInventoryNum()) {//数量超出库存数量
                errorState = 4;
            } else if (getSalesInfo().getStepNum() > 1 &&
                    enterNum % getSalesInfo().getStepNum() != 0) {//数量不是步长的整数倍
                errorState = 6;
            } else if (enterNum < getSalesInfo().getMoq()) {//数量低于起购数量
                errorState = 5;
            } else {
                errorState = 0;
            }
        }
        return errorState;
    }

    public String getIsTarget() {
        return isTarget;
    }

    /**
     * Builds text only when tips are not suppressed and the sale is promo type 1; otherwise it
     * returns an empty string. With 2 promo and 3 normal units in the cart it gives "优惠2件 原价3件";
     * with no normal units it gives just "优惠2件".
     */
    public String getOrderLimitTips(boolean ignoreTips) {
        StringBuilder sb = new StringBuilder();
        if (!ignoreTips) {
            if (isPromotionDiscount()) {
                int promoQty = getPromoCartQty();
                int normalQty = getNormalCartQty();

                try {
                    if (normalQty > 0) {
                        sb.append(String.format("优惠%d件", promoQty));
                        sb.append(String.format(" 原价%d件", normalQty));
                    } else {
                        sb.append(String.format("优惠%d件", promoQty));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public int getPageType() {
        return pageType;
    }

    public ProductRecInfo getProductRecInfo() {
        return productRecInfo;
    }

    public int getPromoKillState() {
        int status = -1;
        if (getPromotionInfo() != null && getPromotionInfo().getSale() != null) {
            PromotionInfo.Sale s = getPromotionInfo().getSale();
            if (s.getPromoType() == 5) {
                // The sale's begin and end are in seconds and are scaled to milliseconds to match
                // server time; status stays -1 when there is no type-5 sale.
                long beginAt = s.getBeginAt() * 1000L;
                long endAt = s.getEndAt() * 1000L;
                long now = ServerTime.getServerTime();
                //状态
                if (now < beginAt) {
                    status = 0;//未开始
                } else if (now < endAt) {
                    status = 1;//正在进行中
                } else {
                    status = 2;//已结束
                }
            }

        }
        return status;
    }

    public String getPromo_type() {
        // Null and empty both normalise to "", so callers can compare without a null check.
        if (TextUtils.isEmpty(promo_type)) {
            return "";
        }
        return promo_type;
    }

    public PromotionInfo getPromotionInfo() {
        return mPromotionInfo;
    }

    public int getPromotionOrderLimit() {
        int n = 0;
        if (getPromotionInfo() != null) {
            if (getPromotionInfo().getSale() != null) {
                n = getPromotionInfo().getSale().getOrderLimit();
                // Negative limits from the sale are clamped to 0, the same value returned when
                // there is no sale.
                if (n < 0) n = 0;

            }
        }

        return n;
    }

    /**
     * 获取促销价格
     */
    public float getPromotionPrice() {
        // -1 means no usable promotion price; getSalePriceString and getSalePrice test for exactly
        // this value.
        float promoPrice = -1;
        if (mPromotionInfo != null) {
            PromotionInfo.Sale sale = mPromotionInfo.getSale();
            if (sale != null) {
                // A type-5 sale exposes its price only inside [beginAt, endAt) in server
                // milliseconds; any other type returns the sale price unconditionally.
                if (sale.getPromoType() == 5) {
                    long beginAt = sale.getBeginAt() * 1000L;
                    long endAt = sale.getEndAt() * 1000L;
                    float promoP = sale.getPromoPrice();
                    long now = ServerTime.getServerTime();
                    if (beginAt <= now && now < endAt) {
                        promoPrice = promoP;
                    }
                } else {
                    promoPrice = sale.getPromoPrice();
                }
            }
        }
        return promoPrice;
    }

    public long getRealInventoryNum() {
        return getSalesInfo().getInventoryNum();
    }


    /**
     * 获取售卖价格
     */
    public String getSalePriceString() {
        String price;
        float pPrice = getPromotionPrice();
        // Without a promotion the raw sale price string is returned unparsed; a promotion price
        // goes through String.valueOf, so 9.9f becomes "9.9".
        if (pPrice == -1) {
            price = getSalesInfo().getSalePrice();
        } else {
            price = String.valueOf(pPrice);
        }
        return price;
    }

    /**
     * 获取售卖价格
     */
    public float getSalePrice() {
        float price;
        float pPrice = getPromotionPrice();
        try {
            // The base price is parsed first so that a bad string falls back to 0, but a promotion
            // price still overrides it.
            price = Float.valueOf(getSalesInfo().getSalePrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price = 0;
        }
        if (pPrice != -1) {
            price = pPrice;
        }
        return price;
    }

    public SalesInfo getSalesInfo() {
        return mSalesInfo;
    }

    public SkuInfo getSkuInfo() {
        return mSkuInfo;
    }

    public ShoppingCartProductBuy getmShoppingCartProductBuy() {
        return mShoppingCartProductBuy;
    }

    public List<SkuCarBean> getmSkuCarList() {
        return mSkuCarList;
    }

    /**
     * 是否打折秒杀商品
     */
    public boolean isDiscountSeckill() {
        // True for promo type 1 or promo type 5, whether or not the type-5 window is open.
        return isPromotionDiscount() || (getPromotionInfo() != null && getPromotionInfo().getSale() != null && getPromotionInfo().getSale().getPromoType() == 5);
    }

    public boolean isPromotionDiscount() {
        return getPromotionInfo() != null && getPromotionInfo().getSale() != null && getPromotionInfo().getSale().getPromoType() == 1;
    }


    /**
     * The getPromoKillState check rejects only a type-5 sale that has not started; -1 (no such
     * sale), running and ended all pass. The sameDayType check lets through products that have no
     * daily window.
     */
    public boolean isValid() {
        return getSalesInfo().isMemberBuy()
                && getSalesInfo().isSelling()
                && getSalesInfo().getInventoryNum() > 0
                && getPromoKillState() != 0
                && sameDayType() != 3;
    }

    /**
     * Returns 1 when no daily window is set or a time fails to parse, 2 when the current local
     * time lies strictly between begin and end, and 3 otherwise.
     */
    public int sameDayType() {
        int result;
        String begin = getSalesInfo().getTimeLimitBegin();
        String end = getSalesInfo().getTimeLimitEnd();
        if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
            result = 1;
        } else {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            try {
                Date beginD = df.parse(begin);
                Date endD = df.parse(end);
                // Passing the current time through the HH:mm format gives all three values the
                // same default date, so they differ only by hour and minute; a current minute
                // equal to begin or end counts as outside.
                Date now = df.parse(df.format(new Date()));
                if (now.before(endD) && now.after(beginD)) {
                    result = 2;
                } else {
                    result = 3;
                }
            } catch (ParseException e) {
                result = 1;
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public void setDataKey(String key) {

    }

    public void setIsTarget(String target) {
        this.isTarget = target;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setProductRecInfo(ProductRecInfo productRecInfo) {
        this.productRecInfo = productRecInfo;
    }

    public void setPromo_type(String promo_type) {
        this.promo_type = promo_type;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.mPromotionInfo = promotionInfo;
    }

    public void setSalesInfo(SalesInfo salesInfo) {
        this.mSalesInfo = salesInfo;
    }

    public void setSkuCarList(List<SkuCarBean> mSkuCarList) {
        this.mSkuCarList = mSkuCarList;
    }

    public void setSkuInfo(SkuInfo skuInfo) {
        this.mSkuInfo = skuInfo;
    }

    public void setmShoppingCartProductBuy(ShoppingCartProductBuy mShoppingCartProductBuy) {
        this.mShoppingCartProductBuy = mShoppingCartProductBuy;
    }
}
