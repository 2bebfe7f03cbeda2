/*
 * Builds a ProductDetail from one product object. It combines the parsed product, its package
 * items, a key/value property list and optional related info. The detail exists only when the
 * product parses; the other parts may be null.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.zenterix.yougong.bean.PackageItemList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductDetail;
import com.zenterix.yougong.bean.ProductDetail.RelatedInfo;
import com.xue.http.model.KvpBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailParser extends BaseJsonParser<ProductDetail> {

	@Override
	public ProductDetail parse(JSONObject o) throws JSONException {
		ProductDetail productDetail = null;
		if (o != null) {
			Product product = new ProductParser().parse(o);
			PackageItemList packageItemList = new PackageItemListParser().parse(o);
			ArrayList<KvpBean> list = null;
			JSONArray propertyList = getJSONArray(o, "prop_list");
			int size = getLength(propertyList);
			// Only entries whose key and value are both non-empty are kept.
			if (size > 0) {
				list = new ArrayList<KvpBean>();
				KvpBean kvpBean;
				for (int i = 0; i < size; i++) {
					JSONObject object = getJSONObject(propertyList, i);
					if (object != null) {
						String key = getString(object, "key");
						String value = getString(object, "value");

						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							kvpBean = new KvpBean();
							kvpBean.setKey(key);
							kvpBean.setValue(value);
							list.add(kvpBean);
						}
					}
				}
			}
			// An empty property list is stored as null.
			if (list == null || list.size() == 0) {
				list = null;
			}
			RelatedInfo relatedInfo = null;
			JSONObject info = getJSONObject(o, "related_info");

			if (info != null) {
				// origin_sku_id becomes the title, tips the subtitle and sale_type the count. The
				// related info exists only when origin_sku_id is non-empty.
				String title = getString(info, "origin_sku_id");
				String subtitle = getString(info, "tips");
				int sale_type = getInt(info, "sale_type");
				if (!TextUtils.isEmpty(title)) {
					relatedInfo = new RelatedInfo();
					relatedInfo.setTitle(title);
					relatedInfo.setSubtitle(subtitle);
					relatedInfo.setCount(sale_type);
				}
			}
			if (product != null) {
				productDetail = new ProductDetail();
				productDetail.setProduct(product);
				productDetail.setKvpBeans(list);
				productDetail.setRelatedInfo(relatedInfo);
				productDetail.setPackageItemList(packageItemList);
				// Collected only when sku_collect_status is exactly 1; any other value, including
				// 0, means not collected.
				productDetail.setCollected(getInt(o,"sku_collect_status")==1);
			}
		}
		return productDetail;
	}

}
