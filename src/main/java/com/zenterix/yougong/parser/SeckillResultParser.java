/*
 * Turns a JSON object into a SeckillResult bean by copying four fields through the base parser's
 * getString and getInt helpers.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SeckillResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SeckillResultParser extends BaseJsonParser<SeckillResult> {

	public SeckillResultParser() {
		// Boolean.FALSE unboxes to false, so this print never runs.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public SeckillResult parse(JSONObject jsonObj) throws JSONException {
		// A null jsonObj returns null rather than an empty SeckillResult.
		SeckillResult r = null;

		if (jsonObj != null) {
			r = new SeckillResult();
			r.setSku_kill_sign(getString(jsonObj, "sku_kill_sign"));
			r.setSku_kill_status(getString(jsonObj, "sku_kill_status"));
			r.setSku_kill_qty(getInt(jsonObj, "sku_kill_qty"));
			r.setKill_message(getString(jsonObj, "kill_message"));
		}

		return r;
	}

}
