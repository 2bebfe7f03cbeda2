/*
 * A list of Image that also acts as a BaseBean; toString renders it as a JSON object whose
 * "img_list" array holds one object per element, and an empty list gives {"img_list":[]}.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageList extends ArrayList<Image> implements BaseBean, Serializable {
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Each element is reparsed from its own toString, so only its origin appears; if a
            // JSONException is thrown, "img_list" is never attached and the result is "{}".
            for (Image image : this) {
                jsonArray.put(new JSONObject(image.toString()));
            }
            jsonObject.put("img_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
