/*
 * Maps one recycle entry to a Recycle, keeping name, price and recyclable count as strings and
 * reading images from the same object; any non-null input gives a Recycle.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Recycle;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleParser extends BaseJsonParser<Recycle> {

    public RecycleParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Recycle parse(JSONObject jsonObject) throws JSONException {
        Recycle recycle = null;
        if (jsonObject != null) {
            recycle = new Recycle();
            // The JSON key is "name" but the value is stored as the SKU name. No field is
            // required, so an entry with none of these keys still yields an object.
            recycle.setSkuName(getString(jsonObject, "name"));
            recycle.setPrice(getString(jsonObject, "price"));
            recycle.setRecyclableNum(getString(jsonObject, "recyclable_num"));
            recycle.setImages(new ImageListParser().parse(jsonObject));
        }
        return recycle;
    }
}
