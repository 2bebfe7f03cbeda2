/*
 * Reads money and num from one JSON object into a ShoppingMoney.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ShoppingMoney;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingMoneyParser extends BaseJsonParser<ShoppingMoney> {

    public ShoppingMoneyParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ShoppingMoney parse(JSONObject jsonObject) throws JSONException {
        ShoppingMoney shoppingMoney = null;
        // A null object yields null rather than an empty ShoppingMoney, so callers must check the
        // result.
        if (jsonObject != null) {
            shoppingMoney = new ShoppingMoney();
            shoppingMoney.setMoney(getFloat(jsonObject, "money"));
            shoppingMoney.setNum(getInt(jsonObject, "num"));
        }
        return shoppingMoney;
    }
}
