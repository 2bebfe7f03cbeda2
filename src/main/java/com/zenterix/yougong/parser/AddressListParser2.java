/*
 * Turns the "address_list" array of a response into an AddressList by running each element through
 * one shared AddressParser and keeping only the non-null results. The result is null when the
 * array has no elements or when every element is rejected, so callers never receive an empty list
 * from this parser.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.AddressList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListParser2 extends BaseJsonParser<AddressList> {

    public AddressListParser2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public AddressList parse(JSONObject jsonObject) throws JSONException {
        AddressList addressList = null;

        JSONArray address_listJsonArray = getJSONArray(jsonObject, "address_list");
        int length = getLength(address_listJsonArray);
        if (length > 0) {
            addressList = new AddressList();
            AddressParser addressParser = new AddressParser();
            for (int i = 0; i < address_listJsonArray.length(); i++) {
                Address address = addressParser.parse(address_listJsonArray.getJSONObject(i));
                if (address != null)
                    addressList.add(address);
            }
            // Dropping to null here makes an array whose entries all failed parsing look the same
            // to callers as a missing array.
            if (addressList.size() == 0) {
                addressList = null;
            }
        }

        return addressList;
    }
}
