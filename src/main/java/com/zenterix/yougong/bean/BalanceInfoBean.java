/*
 * Holds an account's balance figures as strings: account id, money, balance_money and set_money.
 * No parsing or arithmetic happens here, so callers must convert the amounts themselves and handle
 * null for unset fields. getDataKey returns null and setDataKey ignores its argument.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 余额信息
 */
public class BalanceInfoBean implements BaseBean {

    private String account_id;
    private String money;
    private String balance_money;
    private String set_money;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBalance_money() {
        return balance_money;
    }

    public void setBalance_money(String balance_money) {
        this.balance_money = balance_money;
    }

    public String getSet_money() {
        return set_money;
    }

    public void setSet_money(String set_money) {
        this.set_money = set_money;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
