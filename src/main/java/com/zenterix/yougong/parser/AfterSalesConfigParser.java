/*
 * Reads the list array of an after-sales config response into AfterSalesConfig.ConfigItem entries,
 * keeping array order. It returns null only for a null input, and an array with no elements gives
 * a config with an empty list.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.AfterSalesConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSalesConfigParser extends BaseJsonParser<AfterSalesConfig> {
    public AfterSalesConfigParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public AfterSalesConfig parse(JSONObject jsonObject) throws JSONException {
        AfterSalesConfig afterSalesConfig = null;
        if (jsonObject != null) {
            afterSalesConfig = new AfterSalesConfig();

            JSONArray jsonArray = getJSONArray(jsonObject, "list");
            ArrayList<AfterSalesConfig.ConfigItem> configItems = new ArrayList<AfterSalesConfig.ConfigItem>();

            for (int i=0;i<jsonArray.length();i++){
                JSONObject newJsonObject=jsonArray.getJSONObject(i);
                AfterSalesConfig.ConfigItem configItem = new AfterSalesConfig.ConfigItem();
                // Each item keeps category_id as its label and name as its value, so
                // {category_id:"3", name:"Broken"} becomes label "3" and value "Broken".
                configItem.setLabel(getString(newJsonObject, "category_id"));
                configItem.setValue(getString(newJsonObject, "name"));
                configItems.add(configItem);
            }
            afterSalesConfig.setList(configItems);
        }
        return afterSalesConfig;
    }
}
