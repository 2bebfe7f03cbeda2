/*
 * Carries the figures for an order being set up: several money amounts, an order id, a user id, a
 * pay method and an integer pay type. Every field is package-private with a plain getter and
 * setter, so nothing is validated or computed here. Each value stays as the last setter or direct
 * field write left it. Most amounts are float, but wallet money, shipping money and the discount
 * ratio are held as strings. It satisfies BaseBean while ignoring the data key.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

public class OrderInit implements BaseBean {
    public OrderInit() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public float getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(float cashMoney) {
        this.cashMoney = cashMoney;
    }

    /**
     * Float amounts default to 0.0f until set, so an unset amount cannot be told apart from a real
     * zero.
     */
    float cashMoney;
    public float getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(float couponMoney) {
        this.couponMoney = couponMoney;
    }

    float couponMoney;
    /**
     * Returned as the stored string, unlike the float amounts; a caller needing arithmetic has to
     * parse it and handle null, which is the value before any set.
     */
    public String getWalletMoney() {
        return walletMoney;
    }

    public void setWalletMoney(String walletMoney) {
        this.walletMoney = walletMoney;
    }

    public float getTicketCouponMoney() {
        return ticketCouponMoney;
    }

    public void setTicketCouponMoney(float ticketCouponMoney) {
        this.ticketCouponMoney = ticketCouponMoney;
    }

    float ticketCouponMoney;

    String walletMoney;
    public float getDiscountCouponMoney() {
        return discountCouponMoney;
    }

    public void setDiscountCouponMoney(float discountCouponMoney) {
        this.discountCouponMoney = discountCouponMoney;
    }

    float discountCouponMoney;

    public OrderInfo.PayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(OrderInfo.PayMethod payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * Null until setPayMethod is called; it is stored apart from payType and nothing keeps the two
     * in agreement.
     */
    OrderInfo.PayMethod payMethod;

    public float getReturnCashMoney() {
        return returnCashMoney;
    }

    public void setReturnCashMoney(float returnCashMoney) {
        this.returnCashMoney = returnCashMoney;
    }

    float returnCashMoney;

    public String getReturnCashTips() {
        return returnCashTips;
    }

    public void setReturnCashTips(String returnCashTips) {
        this.returnCashTips = returnCashTips;
    }

    String returnCashTips;
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    String orderId;

    public float getOriginMoney() {
        return originMoney;
    }

    public void setOriginMoney(float originMoney) {
        this.originMoney = originMoney;
    }

    float originMoney;//商品总金额


    public float getSaledMoney() {
        return saledMoney;
    }

    public void setSaledMoney(float saledMoney) {
        this.saledMoney = saledMoney;
    }

    float saledMoney;//优惠金额

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    /**
     * The class does not tie this to originMoney or saledMoney; for example originMoney 100 and
     * saledMoney 20 leave money at 0 until it is separately set to 80.
     */
    float money;//实付金额

    public float getPlacedMoney() {
        return placedMoney;
    }

    public void setPlacedMoney(float placedMoney) {
        this.placedMoney = placedMoney;
    }

    float placedMoney;//下单金额

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    String uid;

    public float getDiscountedMoney() {
        return discountedMoney;
    }

    public void setDiscountedMoney(float discountedMoney) {
        this.discountedMoney = discountedMoney;
    }

    /**
     * Separate from saledMoney despite the same label; setting one leaves the other unchanged.
     */
    float discountedMoney;//优惠金额

    public String getDiscountRatio() {
        return discountRatio;
    }

    public void setDiscountRatio(String discountRatio) {
        this.discountRatio = discountRatio;
    }

    String discountRatio;

    public String getShipMoney() {
        return shipMoney;
    }

    public void setShipMoney(String shipMoney) {
        this.shipMoney = shipMoney;
    }

    String shipMoney;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    int payType;

    @Override
    public void setDataKey(String s) {

    }

    /**
     * Always null, whatever was passed to setDataKey.
     */
    @Override
    public String getDataKey() {
        return null;
    }
}
