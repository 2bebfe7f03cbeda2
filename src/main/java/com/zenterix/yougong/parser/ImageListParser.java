/*
 * Builds an ImageList from the "img_list" array, turning each element into an Image through
 * ImageParser and dropping the null results.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Image;
import com.zenterix.yougong.bean.ImageList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListParser extends BaseJsonParser<ImageList> {

	public ImageListParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public ImageList parse(JSONObject jb) throws JSONException {
		ImageList list = null;
		if (jb != null) {
			JSONArray imgArray = getJSONArray(jb, "img_list");
			int len = getLength(imgArray);
			if (len > 0) {
				list = new ImageList();
				// One parser instance serves every element, since ImageParser keeps no state
				// between calls.
				ImageParser parser = new ImageParser();
				for (int i = 0; i < len; i++) {
					JSONObject imgObject = getJSONObject(imgArray, i);
					// A null element is passed straight in; ImageParser returns null for null
					// input, so the check below skips it.
					Image image = parser.parse(imgObject);
					if (image != null) {
						list.add(image);
					}
				}
			}
		}
		return list;
	}

}
