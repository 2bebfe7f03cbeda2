/*
 * Turns one JSON object into a HotListItem with an id, label, title, their colors (parsed by
 * ColorUtils), a url and other_id. A null input gives null.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.HotListItem;
import com.zenterix.yougong.tool.ColorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HotListItemParser extends BaseJsonParser<HotListItem> {

	public HotListItemParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public HotListItem parse(JSONObject jb) throws JSONException {
		HotListItem hotListItem = null;
		if (jb != null) {
			String id = getString(jb, "id");
			String label = getString(jb, "label");
			String title = getString(jb, "title");
			// An id plus either a label or a title is required. For example, id "7" with an empty
			// label and the title "Sale" is accepted; an empty label and an empty title are
			// rejected.
			if (!TextUtils.isEmpty(id)
					&& (!TextUtils.isEmpty(label) || !TextUtils.isEmpty(title))) {
				hotListItem = new HotListItem();
				hotListItem.setId(id);
				hotListItem.setLabel(label);
				hotListItem.setLabelColor(ColorUtils.parseColor(getString(jb,
						"label_color")));
				hotListItem.setTitle(title);
				hotListItem.setTitleColor(ColorUtils.parseColor(getString(jb,
						"title_color")));
				hotListItem.setUrl(getString(jb, "url"));
				hotListItem.setOther_id(getString(jb, "other_id"));
			}
		}
		return hotListItem;
	}

}
