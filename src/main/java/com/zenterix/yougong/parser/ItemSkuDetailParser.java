/*
 * Builds an ItemSkuDetail from a product JSON that comes in one of three shapes. A non-empty
 * "item_list" of variants becomes a ProductDetailList with one SpecifyItem per kept variant.
 * Otherwise the root object is read as a Product, and its sale type picks between a PackageCombine
 * (type 5) and a single ProductDetail. The result carries at most one of the three, with the
 * others null, and is null when none was produced.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ItemSkuDetail;
import com.zenterix.yougong.bean.PackageCombine;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductDetail;
import com.zenterix.yougong.bean.ProductDetailList;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.bean.SalesInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSkuDetailParser extends BaseJsonParser<ItemSkuDetail> {

	public ItemSkuDetailParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public ItemSkuDetail parse(JSONObject jb) throws JSONException {
		ItemSkuDetail itemDetail = null;
		if (jb != null) {
			ProductDetailList productDetailList = null;
			PackageCombine packageCombine = null;
			ProductDetail productDetail = null;
			JSONArray array = getJSONArray(jb, "item_list");
			int len = getLength(array);
			if (len > 0) {
				productDetailList = new ProductDetailList();
				ArrayList<com.zenterix.yougong.bean.ProductDetailList.SpecifyItem> items = new ArrayList<com.zenterix.yougong.bean.ProductDetailList.SpecifyItem>();
				for (int i = 0; i < len; i++) {
					ProductDetail detail = new ProductDetailParser()
							.parse(getJSONObject(array, i));
					// A SpecifyItem is added only for a parsed detail, so items stays
					// index-aligned with productDetailList.
					if (detail != null) {
						productDetailList.add(detail);
						ProductDetailList.SpecifyItem item = new ProductDetailList.SpecifyItem();
						SalesInfo info = detail.getProduct().getSalesInfo();
						PromotionInfo promotionInfo = detail.getProduct().getPromotionInfo();
						item.setName(info.getSaleTypeName());
						if (promotionInfo != null) {
							// A variant is marked selected when its promotion has a non-empty give
							// list, a sale, or a non-empty event list.
							if ((promotionInfo.getGiveList() != null && promotionInfo.getGiveList().size() > 0) || 
									promotionInfo.getSale() != null ||
									(promotionInfo.getEventList() != null && promotionInfo.getEventList().size() > 0)) {
								item.setSelected(true);
							} else {
								item.setSelected(false);
							}
						} else {
							item.setSelected(false);
						}
						items.add(item);
					}
				}
				
				// If every variant failed to parse, the list becomes null and the SpecifyItems are
				// discarded.
				if (productDetailList.size() == 0) {
					productDetailList = null;
				} else {
					productDetailList.setSpecifyItems(items);
				}
				
			} else {
				// The root is parsed as a Product only to read its sale type. It is then parsed
				// again by the chosen parser, and nothing is built when ProductParser returns
				// null.
				Product product = new ProductParser().parse(jb);
				if (product != null) {
					if (product.getSalesInfo().getSaleType() == 5) {
						// 套装
						packageCombine = new PackageCombineParser().parse(jb);
					} else {
						productDetail = new ProductDetailParser().parse(jb);
					}
				}				
			}
			if (productDetailList != null || packageCombine != null || productDetail != null) {
				itemDetail = new ItemSkuDetail();
				itemDetail.setPackageCombine(packageCombine);
				itemDetail.setProductDetail(productDetail);
				itemDetail.setProductDetailList(productDetailList);
			}
		}
		return itemDetail;
	}

}
