/*
 * Copies account_id, money, balance_money and set_money into a BalanceInfoBean as strings, so
 * amounts keep the server's text form. A null object gives null, and through getString any missing
 * or null key becomes an empty string.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.BalanceInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceInfoParser extends BaseJsonParser<BalanceInfoBean> {

    public BalanceInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public BalanceInfoBean parse(JSONObject jsonObject) throws JSONException {
        BalanceInfoBean balanceInfo = null;
        if (jsonObject != null) {
            balanceInfo = new BalanceInfoBean();
            balanceInfo.setAccount_id(getString(jsonObject, "account_id"));
            balanceInfo.setMoney(getString(jsonObject, "money"));
            balanceInfo.setBalance_money(getString(jsonObject, "balance_money"));
            balanceInfo.setSet_money(getString(jsonObject, "set_money"));
        }
        return balanceInfo;
    }
}
