/*
 * Maps a JSON object to an Image holding its "origin" value.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Image;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageParser extends BaseJsonParser<Image> {

	public ImageParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Image parse(JSONObject jb) throws JSONException {
		Image image = null;
		if (jb != null) {
			String origin = getString(jb, "origin");
			// TextUtils.isEmpty is true for both null and "", so a missing or blank origin returns
			// null rather than an empty Image.
			if (!TextUtils.isEmpty(origin)) {
				image = new Image();
				image.setOrigin(origin);
			}
		}
		return image;
	}

}
