/*
 * Reads a member birthday prompt, made of an alert flag and a URL to open, into a MemberBirth;
 * null input gives null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.MemberBirth;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberBirthParser extends BaseJsonParser<MemberBirth> {

    public MemberBirthParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public MemberBirth parse(JSONObject jsonObject) throws JSONException {
        MemberBirth memberBirth = null;
        if (jsonObject != null) {
            memberBirth = new MemberBirth();
            // alert and jump_url are read independently, so a URL is stored even when alert is
            // false.
            memberBirth.setAlert(getBoolean(jsonObject, "alert"));
            memberBirth.setJumpUrl(getString(jsonObject, "jump_url"));
        }
        return memberBirth;
    }
}
