/*
 * Fills the shared Upgrade singleton from an upgrade-check response and returns that same
 * instance, never a new object and never null.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Upgrade;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeParser extends BaseJsonParser<Upgrade> {
    public UpgradeParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Upgrade parse(JSONObject jsonObject) throws JSONException {
        if(jsonObject != null){
            String url = getString(jsonObject,"url");
            boolean is_upgrade = getBoolean(jsonObject,"is_upgrade");
            String version = getString(jsonObject,"version");
            String description = getString(jsonObject,"description");
            int type = getInt(jsonObject,"type");
            // When url is empty or is_upgrade is false, the singleton is returned untouched. It
            // then keeps whatever values an earlier parse stored in it, and the same is true for a
            // null input.
            if(TextUtils.isEmpty(url) || !is_upgrade){
                return Upgrade.getInstance();
            }
            Upgrade.getInstance().setUrl(url);
            Upgrade.getInstance().setDescription(description);
            Upgrade.getInstance().setType(type);
            Upgrade.getInstance().setVersion(version);
            Upgrade.getInstance().setIsUpgrade(is_upgrade);
        }
        return Upgrade.getInstance();
    }
}
