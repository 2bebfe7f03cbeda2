/*
 * Parses the cart_list array of a cart-update response, running each element through a new
 * CartItemParser and adding the results in array order. A non-null input always gives a result
 * object, which stays empty when cart_list is absent.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.UpdataCarResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataCarResultParser extends BaseJsonParser<UpdataCarResult>{
    public UpdataCarResultParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public UpdataCarResult parse(JSONObject jsonObject) throws JSONException {
        UpdataCarResult updataCarResult = null;
        if (jsonObject != null){
            updataCarResult = new UpdataCarResult();
            JSONArray jsonArray =  getJSONArray(jsonObject,"cart_list");
            if (jsonArray != null){
                for (int i = 0;i<jsonArray.length();i++){
                    updataCarResult.add(new CartItemParser().parse(jsonArray.getJSONObject(i)));
                }
            }
        }
        return  updataCarResult;
    }
}
