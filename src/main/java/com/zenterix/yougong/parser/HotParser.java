/*
 * Builds a Hot from the "hot_list" object, whose tag fields and "list" array sit side by side, so
 * the same object goes to HotTagParser and HotListParser.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Hot;
import com.zenterix.yougong.bean.HotList;
import com.zenterix.yougong.bean.HotTag;

import org.json.JSONException;
import org.json.JSONObject;

public class HotParser extends BaseJsonParser<Hot> {

	public HotParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Hot parse(JSONObject jb) throws JSONException {
		Hot hot = null;
		if (jb != null) {
			JSONObject objectHot = getJSONObject(jb, "hot_list");
			if (objectHot != null) {
				HotTag tag = new HotTagParser().parse(objectHot);
				HotList list = new HotListParser().parse(objectHot);
				// Both parts are required; if either parser returns null, the whole result is
				// null.
				if (tag != null && list != null) {
					hot = new Hot();
					hot.setHotTag(tag);
					hot.setHotList(list);
				}
			}
		}
		return hot;
	}

}
