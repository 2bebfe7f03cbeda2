/*
 * Turns one order JSON object into an OrderInfo, reading every field through BaseJsonParser's
 * lenient getters, so a missing, null or mistyped key yields "", 0, false or null instead of an
 * exception. Nested objects go to the private helpers here or to ImageListParser, AddressParser
 * and InvoiceParser, each created fresh on every call. Each helper here returns null for null
 * input, and parse passes those nulls straight to the setters. The parser keeps no state between
 * calls, so one instance can parse any number of orders.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息 (订单页的order_info/refund_order_info, 订单列表的一项)
 */
public class OrderInfoParser extends BaseJsonParser<OrderInfo> {

    public OrderInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 订单可做的操作
     */
    private OrderInfo.ExtendStatus parseExtendStatus(JSONObject o) throws JSONException {
        OrderInfo.ExtendStatus status = null;
        if (o != null) {
            // The status is built only when extend_status held a JSON object; getJSONObject gives
            // null for a missing key or one of another type, so the caller gets null rather than a
            // status with every flag false.
            status = new OrderInfo.ExtendStatus();
            // Each flag goes through getBoolean: "can_cancel": 1, true or "true" gives true, while
            // "can_cancel": "0" or no key gives false.
            status.setCancelable(getBoolean(o, "can_cancel"));
            status.setRebuyable(getBoolean(o, "can_rebuy"));
            status.setPayable(getBoolean(o, "can_pay"));
            status.setCommentable(getBoolean(o, "can_comment"));
            status.setUrgeable(getBoolean(o, "can_urge"));
            status.setReceiptConfirmable(getBoolean(o, "can_confirm_receipt"));
            status.setCheckBoxNeeded(getBoolean(o, "need_check_box"));
            status.setExtended(getBoolean(o, "is_extended"));
            status.setShipped(getBoolean(o, "is_shipped"));
        }
        return status;
    }

    /**
     * 订单状态 (同用户信息里的order_status_info)
     */
    private OrderInfo.OrderStatus parseOrderStatus(JSONObject o) throws JSONException {
        OrderInfo.OrderStatus status = null;
        if (o != null) {
            status = new OrderInfo.OrderStatus();
            status.setName(getString(o, "name"));
            status.setTitie(getString(o, "titie"));
            status.setStatus_time(getString(o, "status_time"));
            status.setStatus_tag(getInt(o, "status_tag"));
            status.setOrder_id(getString(o, "order_id"));
            // ImageListParser is handed this status object itself rather than a nested key, so it
            // reads its images from within the same object.
            status.setImages(new ImageListParser().parse(o));
        }
        return status;
    }

    private ArrayList<OrderInfo.PayMethod> parsePayMethods(JSONArray array) throws JSONException {
        ArrayList<OrderInfo.PayMethod> list = null;
        int length = getLength(array);
        // A missing or empty pay_method array leaves the result null rather than an empty list,
        // and that null is what the setter receives.
        if (length > 0) {
            list = new ArrayList<OrderInfo.PayMethod>();
            for (int i = 0; i < length; i++) {
                OrderInfo.PayMethod payMethod = parsePayMethod(getJSONObject(array, i));
                // An item that is not a JSON object, such as a string in the array, comes back
                // null from parsePayMethod and is dropped, so [{...}, "x"] yields one method.
                if (payMethod != null) {
                    list.add(payMethod);
                }
            }
        }
        return list;
    }

    /**
     * 一种支付方式, 也用于OrderInitParser
     */
    OrderInfo.PayMethod parsePayMethod(JSONObject o) throws JSONException {
        OrderInfo.PayMethod payMethod = null;
        if (o != null) {
            payMethod = new OrderInfo.PayMethod();
            // getInt goes through optInt, which also accepts a numeric string, so "type": "2" and
            // "type": 2 both give 2; a missing or non-numeric value gives 0.
            payMethod.setType(getInt(o, "type"));
            payMethod.setName(getString(o, "name"));
            payMethod.setCode(getString(o, "code"));
            payMethod.setIcon(getString(o, "icon"));
            payMethod.setTips(getString(o, "tips"));
        }
        return payMethod;
    }

    @Override
    public OrderInfo parse(JSONObject o) throws JSONException {
        OrderInfo orderInfo = null;
        // A null object gives a null OrderInfo; otherwise every setter up to setPayMethod is
        // called, with defaults for absent keys.
        if (o != null) {
            orderInfo = new OrderInfo();
            // Amounts read with getFloat go through optDouble, so "12.5" as a string and 12.5 as a
            // number both give 12.5f, and a missing key gives 0.
            orderInfo.setDiscountCouponMoney(getFloat(o, "discount_coupon_money"));
            orderInfo.setTicketCouponMoney(getFloat(o, "ticket_coupon_money"));
            orderInfo.setRecycleTips(getString(o, "recycle_tips"));
            orderInfo.setReceiptMoney(getFloat(o, "receipt_money"));
            orderInfo.setSkuCount(getInt(o, "sku_count"));
            orderInfo.setFreightSendTips(getString(o, "freight_send_tips"));
            orderInfo.setImMisUrl(getString(o, "im_mis_url"));
            orderInfo.setAfsMoney(getFloat(o, "afs_money"));
            orderInfo.setAfsTips(getString(o, "afs_tips"));
            orderInfo.setDifference(getString(o, "difference"));
            orderInfo.setSubOrderCount(getInt(o, "sub_order_count"));
            orderInfo.setPay_type_name(getString(o, "pay_type_name"));
            // Some amounts are kept as text through getString, which stringifies the JSON value: a
            // balance of 3 gives "3", one of 3.5 gives "3.5", and a missing one "".
            orderInfo.setBalance(getString(o, "balance"));
            orderInfo.setRealPay(getString(o, "real_pay"));
            orderInfo.setRemark(getString(o, "remark"));
            orderInfo.setRefund_platform_name(getString(o, "refund_platform_name"));
            orderInfo.setRefund_no(getString(o, "refund_no"));
            orderInfo.setShippingStatusName(getString(o, "shipping_status_name"));
            orderInfo.setStatusName(getString(o, "status_name"));
            orderInfo.setDiscountRatio(getString(o, "discount_ratio"));
            // Timestamps are read with getLong so that values beyond the int range are kept whole.
            orderInfo.setOrderedAt(getLong(o, "ordered_at"));
            orderInfo.setMoney(getFloat(o, "money"));
            orderInfo.setDiscountedMoney(getFloat(o, "discounted_money"));
            orderInfo.setCashMoney(getFloat(o, "cash_money"));
            orderInfo.setCouponMoney(getFloat(o, "coupon_money"));
            orderInfo.setPayOffMoney(getFloat(o, "pay_off_money"));
            orderInfo.setDeliveryMoney(getFloat(o, "delivery_money"));
            orderInfo.setInvoiceMoney(getString(o, "invoice_money"));
            orderInfo.setFloorMoney(getFloat(o, "floor_money"));
            orderInfo.setPayType(getInt(o, "pay_type"));
            orderInfo.setTotal_money(getString(o, "total_money"));
            orderInfo.setShipMoney(getString(o, "ship_money"));
            orderInfo.setSaledMoney(getFloat(o, "saled_money"));
            orderInfo.setOriginMoney(getFloat(o, "origin_money"));
            orderInfo.setOrderId(getString(o, "order_id"));
            orderInfo.setStatus(getInt(o, "status"));
            orderInfo.setPayStatus(getInt(o, "pay_status"));
            orderInfo.setCreated_at(getLong(o, "created_at"));
            orderInfo.setType(getInt(o, "type"));
            orderInfo.setDiscountMoney(getFloat(o, "discount_money"));
            orderInfo.setRemainTime(getString(o, "remain_time"));
            orderInfo.setStorageId(getInt(o, "storage_id"));
            orderInfo.setStorageName(getString(o, "storage_name"));
            orderInfo.setUid(getString(o, "uid"));
            orderInfo.setPlacedMoney(getFloat(o, "placed_money"));
            orderInfo.setViewFreightProtocol(getBoolean(o, "is_view_freight_protocol"));
            // As with the order status, the image list is parsed from the whole order object, not
            // from a nested key.
            orderInfo.setImageList(new ImageListParser().parse(o));
            // address_info and invoice are passed to their parsers even when absent, in which case
            // those parsers receive null.
            orderInfo.setAddress(new AddressParser().parse(getJSONObject(o, "address_info")));
            orderInfo.setInvoice(new InvoiceParser().parse(getJSONObject(o, "invoice")));
            orderInfo.setOrderStatus(parseOrderStatus(getJSONObject(o, "order_status")));
            orderInfo.setExtendStatus(parseExtendStatus(getJSONObject(o, "extend_status")));
            orderInfo.setPayMethod(parsePayMethods(getJSONArray(o, "pay_method")));

            // The three objects below are optional: when the key is missing or not an object, its
            // setter is not called, so OrderInfo keeps its own initial value for that field.
            JSONObject freight = getJSONObject(o, "freight_tips");
            if (freight != null) {
                OrderInfo.FreightInfo freightInfo = new OrderInfo.FreightInfo();
                // The inner object repeats the freight_tips key for its own text.
                freightInfo.setFreightTips(getString(freight, "freight_tips"));
                freightInfo.setMoneyTips(getString(freight, "money_tips"));
                freightInfo.setSendTips(getString(freight, "send_tips"));
                freightInfo.setFreeTips(getString(freight, "free_tips"));
                orderInfo.setFreightTips(freightInfo);
            }
            JSONObject driver = getJSONObject(o, "driver_info");
            if (driver != null) {
                OrderInfo.DriverInfo driverInfo = new OrderInfo.DriverInfo();
                driverInfo.setDriverName(getString(driver, "driver_name"));
                driverInfo.setDriverPhone(getString(driver, "driver_phone"));
                driverInfo.setFrom(getString(driver, "from"));
                orderInfo.setDriverInfo(driverInfo);
            }
            JSONObject invoiceConfig = getJSONObject(o, "invoice_config");
            if (invoiceConfig != null) {
                OrderInfo.InvoiceConfig config = new OrderInfo.InvoiceConfig();
                config.setPrompt(getString(invoiceConfig, "prompt"));
                config.setConfirm(getString(invoiceConfig, "confirm"));
                orderInfo.setInvoiceConfig(config);
            }
        }
        return orderInfo;
    }
}
