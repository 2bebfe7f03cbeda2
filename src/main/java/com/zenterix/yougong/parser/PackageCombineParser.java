/*
 * Builds a PackageCombine from three sources. The main product comes from the top-level object;
 * the detail list and the package map come from its "extend_info" object. The result is null
 * unless all three are non-null, so a missing extend_info, an empty detail list or an empty map
 * rejects the whole combine. Both helpers catch any exception per entry, so one bad entry only
 * drops itself.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.zenterix.yougong.bean.PackageCombine;
import com.zenterix.yougong.bean.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageCombineParser extends BaseJsonParser<PackageCombine> {

	/**
	 * Parses each detail entry into a Product, skipping nulls and failures. Returns null when the
	 * array is empty or nothing parsed.
	 */
	private ArrayList<Product> parseProductList(JSONArray detailList) {
		ArrayList<Product> list = null;
		int detailListSize = getLength(detailList);
		if (detailListSize > 0) {
			list = new ArrayList<Product>();
			for (int i = 0; i < detailListSize; i++) {
				try {
					Product product = new ProductParser().parse(getJSONObject(detailList,i));
					if (product != null) {
						list.add(product);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (list.size() == 0) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * Keys the map by the JSON object keys, which are already unique. Empty keys and products that
	 * parse to null are skipped. An empty or fully rejected dictionary yields null.
	 */
	private HashMap<String, Product> parsePackageDict(JSONObject packageDict) {
		HashMap<String, Product> hashMap = null;
		if (packageDict != null) {
			hashMap = new HashMap<String, Product>();
			for (Iterator<String> iterator = packageDict.keys(); iterator.hasNext();) {
				String key = iterator.next();
				try {
					JSONObject product_info = getJSONObject(packageDict,key);
					Product product = new ProductParser().parse(product_info);
					if (product != null && !TextUtils.isEmpty(key)) {
						hashMap.put(key, product);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (hashMap.size() == 0) {
				hashMap = null;
			}
		}
		return hashMap;
	}

	@Override
	public PackageCombine parse(JSONObject o) throws JSONException {
		PackageCombine packageCombine = null;
		if (o != null) {
			Product product = new ProductParser().parse(o);
			ArrayList<Product> detailList = null;
			HashMap<String, Product> packageDict = null;

			JSONObject extend_info = getJSONObject(o, "extend_info");
			if (extend_info != null) {
				detailList = parseProductList(getJSONArray(extend_info,"detail_list"));
				packageDict = parsePackageDict(getJSONObject(extend_info,"package_dict"));
			}

			// All three parts are required; any null part leaves packageCombine null.
			if (product != null && detailList != null && packageDict != null) {
				packageCombine = new PackageCombine();
				packageCombine.setProduct(product);
				packageCombine.setDetailList(detailList);
				packageCombine.setPackageDict(packageDict);
			}
		}
		return packageCombine;
	}

}
