/*
 * Flattens the "detail_list" array of an order into one OrderProductList. Each accepted product is
 * followed directly by its gift items, tagged with the parent sku id, and then by its package
 * items. Both are read from the same JSON element. Returns null when nothing was added.
 */
package com.zenterix.yougong.parser;

import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.OrderProductList;
import com.zenterix.yougong.bean.PackageItemList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductListParser  extends BaseJsonParser<OrderProductList>{

	@Override
	public OrderProductList parse(JSONObject o) throws JSONException {
		OrderProductList list = null;
		if (o != null) {
			JSONArray jsonArray = getJSONArray(o, "detail_list");
			int length = getLength(jsonArray);
			if (length > 0) {
				list = new OrderProductList();
				OrderProductParser orderProductParser = new OrderProductParser();
				for (int i = 0; i < length; i++) {
					OrderProduct orderProduct = orderProductParser.parse(getJSONObject(jsonArray, i));
					// An entry whose main product is rejected also skips its gifts and package
					// items.
					if (orderProduct != null) {
						list.add(orderProduct);
						
						GiveList giveList = new GiveListParser().parse(getJSONObject(jsonArray, i));
						if (giveList != null) {// 赠品
							ArrayList<OrderProduct> giveOrderProductList = giveList.toOrderProductList(orderProduct.getSkuId());
							if (giveOrderProductList != null) {
								list.addAll(giveOrderProductList);
							}
						}
						
						PackageItemList packageItemList = new PackageItemListParser().parse(getJSONObject(jsonArray, i));
						// Any non-null package list marks the parent as a package, even one
						// holding no valid items.
						if(packageItemList != null){
							orderProduct.setPackage(true);
							ArrayList<OrderProduct> packageOrderProductList = packageItemList.toOrderProductList();
							if(packageOrderProductList != null){
								list.addAll(packageOrderProductList);
							}
						}
						
					}
				}
				// A non-empty array in which every entry was rejected still yields null, not an
				// empty list.
				if (list.size() == 0) {
					list = null;
				}
			}
		}
		return list;
	}

}
