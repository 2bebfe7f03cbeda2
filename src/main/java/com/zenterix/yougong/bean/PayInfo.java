/*
 * A list of payment details, each with a module name and an amount. Subclasses add the fields one
 * payment channel needs: an order string for the AliPay detail, and nonce, package, prepay id,
 * sign and timestamp for the WX detail. WalletPayDetail adds nothing. The list's element type is
 * PayDetail, so callers that need the channel fields must downcast.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class PayInfo extends ArrayList<PayInfo.PayDetail> implements BaseBean {
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    /**
     * Base entry holding a module name and a float amount; it has no data key.
     */
    public static class PayDetail implements BaseBean {
        String module;
        float money;

        @Override
        public String getDataKey() {
            return null;
        }

        @Override
        public void setDataKey(String dataKey) {

        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }
    }

    /**
     * Adds one order string on top of the module and the money.
     */
    public static class AliPayDetail extends PayDetail {
        String orderString;

        public String getOrderString() {
            return orderString;
        }

        public void setOrderString(String orderString) {
            this.orderString = orderString;
        }
    }

    /**
     * All fields, timestamp included, are kept as strings exactly as they were set.
     */
    public static class WXPayDetail extends PayDetail {
        String nonceStr;
        String packageValue;
        String prepayId;
        String sign;
        String timestamp;

        public String getNonceStr() {
            return nonceStr;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Adds no fields; only its type tells a wallet entry apart from a plain PayDetail.
     */
    public static class WalletPayDetail extends PayDetail {

    }
}
