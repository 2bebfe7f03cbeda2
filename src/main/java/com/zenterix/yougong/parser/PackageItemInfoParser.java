/*
 * Maps one package item object to a PackageItemInfo. The item is accepted only when package_id,
 * sku_id and sku_name are all non-empty; otherwise the result is null. Its images are read from
 * the same object, and weighing info from its weigh_info child.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.zenterix.yougong.bean.PackageItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageItemInfoParser extends BaseJsonParser<PackageItemInfo> {

	@Override
	public PackageItemInfo parse(JSONObject o) throws JSONException {
		PackageItemInfo packageItemInfo = null;
		if (o != null) {
			String package_id = getString(o, "package_id");
			String sku_id = getString(o, "sku_id");
			String sku_name = getString(o, "sku_name");
			// Any one of the three identifiers missing or empty rejects the item.
			if (!TextUtils.isEmpty(package_id) && !TextUtils.isEmpty(sku_id) && !TextUtils.isEmpty(sku_name)) {
				packageItemInfo = new PackageItemInfo();
				packageItemInfo.setPackageItemId(package_id);
				packageItemInfo.setSkuId(sku_id);
				packageItemInfo.setSkuName(sku_name);
				packageItemInfo.setImages(new ImageListParser().parse(o));
				packageItemInfo.setPackagePrice(getFloat(o, "package_price"));
				packageItemInfo.setSalePrice(getFloat(o, "sale_price"));
				packageItemInfo.setSaleUnit(getString(o, "sale_unit"));
				packageItemInfo.setSaleUnitName(getString(o, "sale_unit_name"));
				packageItemInfo.setSkuSpec(getString(o, "sku_spec"));

				packageItemInfo.setQty(getInt(o, "qty"));

				packageItemInfo.setWeighQty(getFloat(o, "weigh_qty"));
				packageItemInfo.setIsWeightGoods(getInt(o, "is_weighing_goods"));
				packageItemInfo.setWeighInfo(new WeighInfoParser().parse(getJSONObject(o, "weigh_info")));
			}
		}
		return packageItemInfo;
	}
	
}
