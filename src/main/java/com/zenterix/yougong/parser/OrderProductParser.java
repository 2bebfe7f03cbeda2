/*
 * Maps one order line JSON object to an OrderProduct. The object is accepted only when sku_id and
 * sku_name are non-empty; otherwise the result is null. Scalar fields are copied one-to-one.
 * Images are read from the same object, and weighing info from its nested weigh_info object. The
 * "tags" and "promote_tags" arrays both go through parseTags.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.tool.ColorUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductParser extends BaseJsonParser<OrderProduct> {

	/**
	 * Builds a raw list of ProductTag. Tags without a name are dropped. The background, font and
	 * border colors are parsed even when empty, but gccolor is set only when present. Returns null
	 * for an empty array or when no tag has a name.
	 */
	private ArrayList parseTags(JSONArray tags) throws JSONException {
		ArrayList list = null;
		int tagsSize = getLength(tags);
		if (tagsSize > 0) {
			list = new ArrayList();
			for (int i = 0; i < tagsSize; i++) {
				JSONObject tag = getJSONObject(tags, i);
				if (tag != null) {
					String name = getString(tag, "name");
					int type = getInt(tag, "type");
					String bgcolor = getString(tag, "bgcolor");
					String ftcolor = getString(tag, "ftcolor");
					String brcolor = getString(tag, "brcolor");
					String gccolor = getString(tag, "gccolor");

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
			// Returning null rather than an empty list means callers can treat null as "no tags".
			if (list.size() == 0) {
				list = null;
			}
		}
		return list;
	}

	@Override
	public OrderProduct parse(JSONObject o) throws JSONException {
		OrderProduct product = null;
		if (o != null) {
			String sku_id = getString(o, "sku_id");
			String sku_name = getString(o, "sku_name");
			// Both identifiers must be present; a line with only one of them yields null, and the
			// caller then skips it.
			if (!TextUtils.isEmpty(sku_id) && !TextUtils.isEmpty(sku_name)) {
				product = new OrderProduct();
				product.setOrderId(getString(o, "order_id"));
				product.setSkuId(sku_id);
				product.setActivityKey(getString(o, "activity_key"));
				product.setTotal_origin_price(getString(o, "total_origin_price"));
				product.setSkuName(sku_name);
				product.setBarCode(getString(o,"barcode"));
				product.setQty(getInt(o, "qty"));
				product.setDetailQty(getString(o, "detail_qty"));
				product.setOriginQty(getString(o, "origin_price_qty"));
				product.setPromoQty(getString(o, "promo_price_qty"));
				product.setType(getInt(o, "type"));
				product.setOriginPrice(getFloat(o, "origin_price"));
				product.setSaledPrice(getFloat(o, "saled_price"));
				product.setDiscountPrice(getFloat(o, "discount_price"));
				product.setPlacedPrice(getFloat(o, "placed_price"));
				product.setPrice(getFloat(o, "price"));
				product.setCouponMoney(getFloat(o, "coupon_money"));
				product.setPlacedMoney(getFloat(o, "placed_money"));
				product.setMoney(getFloat(o, "money"));
				product.setStatus(getInt(o, "status"));
				product.setSaleType(getString(o, "sale_type"));
				
				// The image list is read from the product object itself, not from a nested key.
				product.setImageList(new ImageListParser().parse(o));
				product.setTags(parseTags(getJSONArray(o, "tags")));
				product.setPromote_tags(parseTags(getJSONArray(o, "promote_tags")));
				product.setAfsApply(getBoolean(o, "is_afs_apply"));
				product.setViewAfsApply(getBoolean(o,"is_view_afs_apply"));
				
				// ======================称重相关====================

				product.setWeighInfo(new WeighInfoParser().parse(getJSONObject(o, "weigh_info")));
				product.setWeighQty(getFloat(o, "weigh_qty"));
				product.setIsWeightGoods(getInt(o, "is_weighing_goods"));
				
				// ========================================称重相关 end
			}
		}
		return product;
	}

}
