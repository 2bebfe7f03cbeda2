/*
 * Builds the deposit welcome data from a JSON object whose integer "type" decides how the nested
 * "info" object is read: type 1 as a deposit list and type 2 as a recycle list. The address is
 * parsed whatever the type, and a null source yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.DepositList;
import com.zenterix.yougong.bean.DepositWelcome;
import com.zenterix.yougong.bean.RecycleList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositWelcomeParser extends BaseJsonParser<DepositWelcome> {
    public DepositWelcomeParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public DepositWelcome parse(JSONObject src) throws JSONException {
        DepositWelcome depositWelcome = null;
        DepositList depositList = null;
        RecycleList recycleList = null;
        if (src != null) {
            depositWelcome = new DepositWelcome();
            int type = getInt(src, "type");
            // Any other type leaves both lists null but still stores the type value and the
            // address.
            if (type == 1) {
                depositList = new DepositListParser().parse(getJSONObject(src, "info"));
            } else if (type == 2) {
                recycleList = new RecycleListParser().parse(getJSONObject(src, "info"));
            }
            Address address = new AddressParser().parse(getJSONObject(src, "address_info"));
            depositWelcome.setType(type);
            depositWelcome.setAddress(address);
            depositWelcome.setDepositInfos(depositList);
            depositWelcome.setRecycleInfos(recycleList);
        }
        return depositWelcome;
    }
}
