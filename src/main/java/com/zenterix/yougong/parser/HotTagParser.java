/*
 * Reads the "tag" sub-object into a HotTag with a color, a text and an optional image from
 * "img_list". It returns null when the input or "tag" is null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.HotTag;
import com.zenterix.yougong.bean.Image;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTagParser extends BaseJsonParser<HotTag> {

	public HotTagParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public HotTag parse(JSONObject jb) throws JSONException {
		HotTag hotTag = null;
		if (jb != null) {
			JSONObject hotTagJSON = getJSONObject(jb, "tag");
			if (hotTagJSON != null) {
				hotTag = new HotTag();
				hotTag.setColor(getString(hotTagJSON, "color"));
				hotTag.setTxt(getString(hotTagJSON, "txt"));
				JSONObject imgListJSON = getJSONObject(hotTagJSON, "img_list");
				Image image = new ImageParser().parse(imgListJSON);
				// The image stays unset when ImageParser yields null.
				if (image != null) {
					hotTag.setImage(image);
				}
			}
		}
		return hotTag;
	}

}
