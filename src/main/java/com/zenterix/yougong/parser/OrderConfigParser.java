/*
 * Builds the delivery options attached to an order list page: an action_type and two lists. Date
 * choices come from date_type and time-slot choices from time_types, and each entry gives an id
 * and a name. The lists reuse the DayType and TimeType classes of AddressConfig. Null input yields
 * null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.AddressConfig;
import com.zenterix.yougong.bean.OrderConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送日期和时间段的配置
 */
public class OrderConfigParser extends BaseJsonParser<OrderConfig> {

    public OrderConfigParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OrderConfig parse(JSONObject jsonObject) throws JSONException {
        OrderConfig orderConfig = null;
        if (jsonObject != null) {
            orderConfig = new OrderConfig();
            orderConfig.setActionType(getInt(jsonObject, "action_type"));

            ArrayList<AddressConfig.DayType> dayTypes = new ArrayList<AddressConfig.DayType>();
            JSONArray dateArray = getJSONArray(jsonObject, "date_type");
            for (int i = 0; i < getLength(dateArray); i++) {
                // Entries are not null-checked before being read, and a DayType is added for every
                // index, so the list length matches the array length.
                JSONObject item = getJSONObject(dateArray, i);
                AddressConfig.DayType dayType = new AddressConfig.DayType();
                dayType.setId(getInt(item, "id"));
                dayType.setName(getString(item, "name"));
                dayTypes.add(dayType);
            }
            orderConfig.setDateType(dayTypes);

            ArrayList<AddressConfig.TimeType> timeTypes = new ArrayList<AddressConfig.TimeType>();
            // The time key is plural (time_types) while the date key is singular (date_type); both
            // strings must match the server exactly.
            JSONArray timeArray = getJSONArray(jsonObject, "time_types");
            for (int i = 0; i < getLength(timeArray); i++) {
                JSONObject item = getJSONObject(timeArray, i);
                AddressConfig.TimeType timeType = new AddressConfig.TimeType();
                timeType.setId(getInt(item, "id"));
                timeType.setName(getString(item, "name"));
                timeTypes.add(timeType);
            }
            orderConfig.setTimeTypes(timeTypes);
        }
        return orderConfig;
    }
}
