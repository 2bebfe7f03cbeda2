/*
 * Builds a TipsInfo from the txt and url fields. Both must be non-empty; a null input or a missing
 * field returns null.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.TipsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsInfoParser extends BaseJsonParser<TipsInfo> {
    public TipsInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public TipsInfo parse(JSONObject jsonObject) throws JSONException {
        TipsInfo tipsInfo = null;
        if(jsonObject != null){
            String txt = getString(jsonObject,"txt");
            String url = getString(jsonObject,"url");
            // txt becomes the tips text and url the link. A tip that has text but no url, such as
            // {txt:"x"}, is discarded.
            if(TextUtils.isEmpty(txt) || TextUtils.isEmpty(url)){
                return tipsInfo;
            }else {
                tipsInfo = new TipsInfo();
            }
            tipsInfo.setTips(txt);
            tipsInfo.setUrl(url);
        }
        return tipsInfo;
    }
}
