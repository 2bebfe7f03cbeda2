/*
 * Reads the menu_tag string into a LatelyTagResult, returning null for null input.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.LatelyTagResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LatelyTagParser extends BaseJsonParser<LatelyTagResult> {

    public LatelyTagParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LatelyTagResult parse(JSONObject jsonObject) throws JSONException {
        LatelyTagResult result = null;
        if (jsonObject != null) {
            result = new LatelyTagResult();
            // menu_tag is the only field read; any other keys in the object are ignored.
            result.setMenuTag(getString(jsonObject, "menu_tag"));
        }
        return result;
    }
}
