/*
 * Builds a HotList from the "list" array, parsing each element with HotListItemParser and keeping
 * non-null items; null input or a zero length gives null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.HotList;
import com.zenterix.yougong.bean.HotListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotListParser extends BaseJsonParser<HotList> {

	public HotListParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public HotList parse(JSONObject jb) throws JSONException {
		HotList hotList = null;
		if (jb != null) {
			JSONArray array = getJSONArray(jb, "list");
			int length = getLength(array);
			if (length > 0) {
				// Created before any item is parsed, so if every entry is skipped the caller gets
				// an empty list, not null.
				hotList = new HotList();
				for (int i = 0; i < length; i++) {
					JSONObject hotItem = getJSONObject(array, i);
					if (hotItem != null) {
						HotListItem item = new HotListItemParser()
								.parse(hotItem);
						if (item != null) {
							hotList.add(item);
						}
					}
				}
			}
		}
		return hotList;
	}

}
