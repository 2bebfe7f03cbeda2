/*
 * Maps a JSON object to an IntervalCall with its tips, jump type and info.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.IntervalCall;

import org.json.JSONException;
import org.json.JSONObject;

public class IntervalCallParser extends BaseJsonParser<IntervalCall> {

	public IntervalCallParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public IntervalCall parse(JSONObject jsonObject) throws JSONException {
		IntervalCall result = null;
		if (jsonObject != null) {
			// Created for any non-null input, so the caller gets an object even when no tips are
			// present.
			result = new IntervalCall();
			String tips = getString(jsonObject, "tips");
			// Without tips, jump_type and info are not read, and those fields keep the values
			// IntervalCall starts with.
			if (!TextUtils.isEmpty(tips)) {
				result.setTips(tips);
				result.setJumpType(getInt(jsonObject, "jump_type"));
				result.setInfo(getString(jsonObject, "info"));
			}
		}
		return result;
	}

}
