/*
 * Turns any non-null JSON object into a new ResponseState without reading its fields; null input
 * gives null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ResponseState;

import org.json.JSONObject;

public class ResponseStateParser extends BaseJsonParser<ResponseState> {

    public ResponseStateParser() {
        // Never runs, as Boolean.FALSE unboxes to false.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ResponseState parse(JSONObject jsonObject) {
        ResponseState responseState = null;
        if (jsonObject != null) {
            responseState = new ResponseState();
        }
        return responseState;
    }
}
