/*
 * Parses a product group: shared item info (images, name, tags, price range, id) from "item_info"
 * plus one Product per element of "list". parseTags turns named tags into ProductTag objects with
 * parsed colors.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductGroup;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.tool.ColorUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductGroupParser extends BaseJsonParser<ProductGroup> {

	/**
	 * Tags with an empty name are dropped, and gccolor is set only when present. An empty result
	 * becomes null.
	 */
	private ArrayList<ProductTag> parseTags(JSONArray tags) throws JSONException {
		ArrayList<ProductTag> list = null;
		int tagsSize = getLength(tags);
		if (tagsSize > 0) {
			list = new ArrayList<ProductTag>();
			for (int i = 0; i < tagsSize; i++) {
				JSONObject tag = getJSONObject(tags, i);
				if (tag != null) {
					String name = getString(tag, "name");// 标签名
					int type = getInt(tag, "type");// 标记类型
					String bgcolor = getString(tag, "bgcolor");// 背景色
					String ftcolor = getString(tag, "ftcolor");//标签字体颜色
					String brcolor = getString(tag, "brcolor");//标签边框
					String gccolor = getString(tag, "gccolor");// 渐变颜色

					if (!TextUtils.isEmpty(name)) {
						ProductTag productTag = new ProductTag();
						productTag.setName(name);
						productTag.setType(type);
						productTag.setBgColor(ColorUtils.parseColor(bgcolor));
						productTag.setFtcolor(ColorUtils.parseColor(ftcolor));
						productTag.setBrcolor(ColorUtils.parseColor(brcolor));
						if (!TextUtils.isEmpty(gccolor)) {
							productTag.setGccolor(ColorUtils.parseColor(gccolor));
						}
						list.add(productTag);
					}
				}
			}
			if (list.size() == 0) {
				list = null;
			}
		}
		return list;
	}

	@Override
	public ProductGroup parse(JSONObject o) throws JSONException {
		ProductGroup group = null;
		if (o != null) {
			// The group is created before the checks. With a missing item_info or an empty list,
			// an empty, non-null group is returned.
			group = new ProductGroup();
			JSONObject item_info = getJSONObject(o, "item_info");

			JSONArray list = getJSONArray(o, "list");
			int listSize = getLength(list);

			if (item_info != null && listSize > 0) {

				group.setImages(new ImageListParser().parse(item_info));
				group.setItemName(getString(item_info, "item_name"));

				group.setTags(parseTags(getJSONArray(item_info, "tags")));
				JSONArray price_range = getJSONArray(item_info, "price_range");
				// Only the first two entries are used; for example ["9.9","19.9"] gives
				// "￥9.9～￥19.9". With fewer than two entries no range is set.
				if (price_range.length() >= 2) {
					group.setPriceRange("￥" + price_range.getString(0) + "～"
							+ "￥" + price_range.getString(1));
				}
				group.setItemId(getString(item_info, "item_id"));

				ProductParser productParser = new ProductParser();
				for (int i = 0; i < listSize; i++) {
					JSONObject product_info = getJSONObject(list, i);
					Product product = productParser.parse(product_info);
					if (product != null) {
						group.add(product);
					} 
				}
				// Nulled only when item_info and the list were present but no product parsed.
				if (group.size() == 0) {
					group = null;
				}
			}
		}
		return group;
	}

}
