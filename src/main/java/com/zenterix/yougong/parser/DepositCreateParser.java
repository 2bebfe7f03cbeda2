/*
 * Maps a deposit-creation response into a DepositCreate, keeping deposit_id, created_at and tips
 * as strings; null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.DepositCreate;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositCreateParser extends BaseJsonParser<DepositCreate> {

    public DepositCreateParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public DepositCreate parse(JSONObject jsonObject) throws JSONException {
        DepositCreate depositCreate = null;
        if (jsonObject != null) {
            depositCreate = new DepositCreate();
            depositCreate.setDepositId(getString(jsonObject, "deposit_id"));
            // created_at keeps the raw string and is not converted to a time value.
            depositCreate.setCreateAt(getString(jsonObject, "created_at"));
            depositCreate.setTips(getString(jsonObject, "tips"));
        }
        return depositCreate;
    }
}
