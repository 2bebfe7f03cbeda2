/*
 * Turns a JSON object holding an "ad_list" array into an AdInfo collection of ads. parse walks the
 * array and hands each element to parseAd, which builds one AD only when the jump type is zero or
 * more and an image is present. Errors inside parseAd are printed and that entry is skipped, so
 * one bad entry does not drop the rest.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.AdInfo;
import com.zenterix.yougong.bean.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表解析器
 */
public class AdInfoParser extends BaseJsonParser<AdInfo> {
    public AdInfoParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    /**
     * Returns null for a null source, a negative jump type or no image; an exception while reading
     * jump_type, content or img_info also leaves ad null.
     */
    private AdInfo.AD parseAd(JSONObject src) {
        if (src != null) {
            AdInfo.AD ad = null;
            try {
                int jumpType = getInt(src, "jump_type");
                String info = getString(getJSONObject(src, "content"), "info");
                Image image = new ImageParser().parse(getJSONObject(src, "img_info"));
                if (jumpType >= 0 && image != null) {
                    ad = new AdInfo.AD();
                    ad.setJumpType(jumpType);
                    ad.setInfo(info);
                    ad.setImage(image);
                    ad.setShowTime(getInt(src, "show_time"));
                    ad.setStartTime(getLong(src, "begin_at"));
                    ad.setEndTime(getLong(src, "end_at"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ad;
        }
        return null;
    }

    @Override
    public AdInfo parse(JSONObject src) throws JSONException {
        if (src != null) {
            JSONArray adArray = getJSONArray(src, "ad_list");
            int length = getLength(adArray);
            if (length > 0) {
                AdInfo adInfo = new AdInfo();
                for (int i = 0; i < length; i++) {
                    AdInfo.AD ad = parseAd(getJSONObject(adArray, i));
                    if (ad != null) {
                        adInfo.add(ad);
                    }
                }
                // The stored JSON is the whole source, including entries that parseAd dropped.
                adInfo.setJsonData(src.toString());
                // An array whose entries all fail yields null, the same as an absent or empty
                // list.
                return adInfo.size() == 0 ? null : adInfo;
            }
        }
        return null;
    }
}
