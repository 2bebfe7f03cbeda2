/*
 * Builds the order amount breakdown and payment choices. Most amounts are read as floats, while
 * wallet_money, ship_money and discount_ratio are read as strings, together with the order id, uid
 * and pay type. The pay_method object is parsed by OrderInfoParser.parsePayMethod. Null input
 * yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderInit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单结果/支付页: 订单金额明细和支付方式
 */
public class OrderInitParser extends BaseJsonParser<OrderInit> {

    public OrderInitParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OrderInit parse(JSONObject o) throws JSONException {
        OrderInit orderInit = null;
        if (o != null) {
            orderInit = new OrderInit();
            orderInit.setCashMoney(getFloat(o, "cash_money"));
            orderInit.setCouponMoney(getFloat(o, "coupon_money"));
            // wallet_money stays a string while the neighbouring money fields are floats, so the
            // two kinds can't be added without converting first.
            orderInit.setWalletMoney(getString(o, "wallet_money"));
            orderInit.setTicketCouponMoney(getFloat(o, "ticket_coupon_money"));
            orderInit.setDiscountCouponMoney(getFloat(o, "discount_coupon_money"));
            orderInit.setReturnCashMoney(getFloat(o, "return_cash_money"));
            orderInit.setReturnCashTips(getString(o, "return_cash_tips"));
            orderInit.setOrderId(getString(o, "order_id"));
            orderInit.setOriginMoney(getFloat(o, "origin_money"));
            orderInit.setSaledMoney(getFloat(o, "saled_money"));
            orderInit.setMoney(getFloat(o, "money"));
            orderInit.setPlacedMoney(getFloat(o, "placed_money"));
            orderInit.setUid(getString(o, "uid"));
            orderInit.setDiscountedMoney(getFloat(o, "discounted_money"));
            orderInit.setDiscountRatio(getString(o, "discount_ratio"));
            orderInit.setShipMoney(getString(o, "ship_money"));
            orderInit.setPayType(getInt(o, "pay_type"));
            // A new OrderInfoParser is created only to call parsePayMethod on the pay_method
            // sub-object.
            orderInit.setPayMethod(new OrderInfoParser().parsePayMethod(getJSONObject(o, "pay_method")));
        }
        return orderInit;
    }
}
