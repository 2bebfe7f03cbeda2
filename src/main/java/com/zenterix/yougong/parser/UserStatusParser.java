/*
 * Copies the token and user_status fields into a UserStatus bean. A null input returns null, and
 * any non-null input returns a bean whether or not those fields exist.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.UserStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusParser extends BaseJsonParser<UserStatus> {
    public UserStatusParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public UserStatus parse(JSONObject jsonObject) throws JSONException {
        UserStatus userStatus = null;
        if (jsonObject != null) {
            userStatus = new UserStatus();
            userStatus.setToken(getString(jsonObject, "token"));
            userStatus.setUser_status(getString(jsonObject, "user_status"));
        }
        return userStatus;
    }
}
