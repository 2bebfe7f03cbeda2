/*
 * Each object in address_list goes through AddressParser, and address_config through
 * OrderConfigParser, into one AddressListBean. A null input gives null; a missing address_list
 * gives an empty list, since getLength counts a null array as 0.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.AddressListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表及配送时间配置
 */
public class AddressListParser extends BaseJsonParser<AddressListBean> {

    public AddressListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public AddressListBean parse(JSONObject jsonObject) throws JSONException {
        AddressListBean addressList = null;
        if (jsonObject != null) {
            addressList = new AddressListBean();
            JSONArray address_listJsonArray = getJSONArray(jsonObject, "address_list");
            int length = getLength(address_listJsonArray);
            AddressParser addressParser = new AddressParser();
            for (int i = 0; i < length; i++) {
                Address address = addressParser.parse(getJSONObject(address_listJsonArray, i));
                // Addresses that AddressParser returns as null are left out, so the list can be
                // shorter than the array.
                if (address != null)
                    addressList.add(address);
            }
            addressList.setAddressConfig(new OrderConfigParser().parse(getJSONObject(jsonObject, "address_config")));
        }
        return addressList;
    }
}
