/*
 * Reads jump_type, the img_info image and jump_target first, and only then decides whether to
 * build a Banner, taking other_id and name from the same object.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.Image;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片 + 跳转的广告位/分类入口; 没有图片或跳转目标(jump_type 4 除外)时为null
 */
public class BannerParser extends BaseJsonParser<Banner> {

    public BannerParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Banner parse(JSONObject jb) throws JSONException {
        Banner banner = null;
        if (jb != null) {
            int jump_type = getInt(jb, "jump_type");
            Image image = new ImageParser().parse(getJSONObject(jb, "img_info"));
            String info = getString(jb, "jump_target");
            // For example, jump_type 4 with no jump_target still gives a banner whose info is "",
            // while jump_type 1 with no target gives null.
            if (image != null && (!TextUtils.isEmpty(info) || jump_type == 4)) {
                banner = new Banner();
                banner.setJumpType(jump_type);
                banner.setImage(image);
                banner.setOther_id(getString(jb, "other_id"));
                banner.setInfo(info);
                banner.setName(getString(jb, "name"));
            }
        }
        return banner;
    }
}
