/*
 * Reads "package_info.item_list" and collects the PackageItemInfo entries that parse to non-null.
 */
package com.zenterix.yougong.parser;

import com.zenterix.yougong.bean.PackageItemInfo;
import com.zenterix.yougong.bean.PackageItemList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageItemListParser extends BaseJsonParser<PackageItemList>{

	@Override
	public PackageItemList parse(JSONObject o) throws JSONException {
		PackageItemList packageItemList = null;
		if (o != null) {
			JSONObject packageInfo = getJSONObject(o, "package_info");
			if(packageInfo != null){
				JSONArray itemList = getJSONArray(packageInfo, "item_list");
				int size = getLength(itemList);
				// Once the array has entries, a list is returned even if every item is rejected.
				// This differs from the other list parsers, which return null in that case.
				if(size > 0){
					packageItemList = new PackageItemList();
					PackageItemInfoParser parser = new PackageItemInfoParser();
					for (int i = 0; i< size; i++) {
						PackageItemInfo item = parser.parse(getJSONObject(itemList, i));
						if (item != null) {
							packageItemList.add(item);
						}
					}
				}
			}
		}
		return packageItemList;
	}

}
