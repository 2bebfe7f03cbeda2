/*
 * Builds an Address bean from one address JSON object, copying each field by key through the
 * BaseJsonParser getters. It returns null both for a null object and for one whose address_id is
 * empty, so callers must treat null as "no usable address". Otherwise every listed key is copied,
 * with is_default and is_open turned into booleans.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Address;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser extends BaseJsonParser<Address>{
    public AddressParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Address parse(JSONObject jsonObject) throws JSONException {
        Address address = null;
        if(jsonObject != null){
            String addressId = getString(jsonObject,"address_id");
            String addressText = getString(jsonObject,"address");
            String contactPhone = getString(jsonObject,"contact_phone");
            String province = getString(jsonObject,"province");
            String city = getString(jsonObject,"city");
            String county = getString(jsonObject,"county");
            // address_id is the only required field. TextUtils.isEmpty counts both null and "" as
            // empty, and in that case no Address is created and null is returned before any setter
            // runs.
            if(TextUtils.isEmpty(addressId)){
                return address;
            }else {
                address = new Address();
            }

            address.setAddressId(addressId);
            address.setAddress(addressText);
            address.setContactPhone(contactPhone);
            address.setProvince(province);
            address.setCounty(county);
            address.setCity(city);
            address.setContactName(getString(jsonObject,"contact_name"));
            address.setContactTel(getString(jsonObject,"telephone"));
            address.setMarketName(getString(jsonObject,"market_name"));
            address.setProvinceName(getString(jsonObject,"province_name"));
            address.setCityName(getString(jsonObject,"city_name"));
            address.setCountyName(getString(jsonObject,"county_name"));
            // is_default is true for any non-zero value, so 2 gives true. is_open on the next line
            // is true only for exactly 1, so 2 gives false there.
            address.setIsDefault(getInt(jsonObject,"is_default")!=0);
            address.setIsOpen(getInt(jsonObject,"is_open") == 1);
            address.setCompanyName(getString(jsonObject,"company_name"));
            address.setTimeJsonString(getString(jsonObject,"delivery_time_memo"));
            address.setDeliveryDateType(getInt(jsonObject,"delivery_date_type"));
            address.setDeliveryTimeType(getInt(jsonObject,"delivery_send_type"));
            // The same two keys are read a second time as strings, so the Address holds both the
            // int and the text form of delivery_date_type and delivery_send_type.
            address.setDeliveryDate(getString(jsonObject,"delivery_date_type"));
            address.setDeliveryTime(getString(jsonObject,"delivery_send_type"));

            address.setSendProtocol(getInt(jsonObject,"is_send_protocol"));
            address.setIsPrewarehouse(getInt(jsonObject,"is_prewarehouse"));
            address.setDefaultDeliverytime(getString(jsonObject,"defaut_deliverytime"));
            address.setStatus(getString(jsonObject,"status"));
            address.setStatusName(getString(jsonObject,"status_name"));
            address.setLocation(getString(jsonObject,"location"));
            address.setMemo(getString(jsonObject,"memo"));

        }
        return address;
    }
}
