/*
 * Flattens a shipment detail response into one ShipPage list of typed ShipPageItem rows. parse
 * walks each order in the detail array, taking a title key/value row, body rows from
 * parseBodyItems and footer rows from parseFooterItems. Body rows come from parseProductItems plus
 * gift and package rows. Row types are plain ints, and type 4 rows with no payload sit between
 * groups.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.PackageItemList;
import com.zenterix.yougong.bean.ShipPage;
import com.zenterix.yougong.bean.ShipPageItem;
import com.xue.http.model.KvpBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipPageParser extends BaseJsonParser<ShipPage> {

	public ShipPageParser() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private List<ShipPageItem> parseBodyItems(JSONArray body)
			throws JSONException {
		List<ShipPageItem> result = null;

		int len = super.getLength(body);
		if (len > 0) {
			List<ShipPageItem> l = new ArrayList<ShipPageItem>();

			for (int i = 0; i < len; i++) {
				JSONObject jobj = getJSONObject(body, i);

				// 商品 主购
				List<ShipPageItem> productList = parseProductItems(jobj, 2);
				if (productList != null) {
					// Each product group opens with a type 4 row, followed by the product rows,
					// then the gift rows, then a type 5 row and the package rows.
					l.add(new ShipPageItem(4, 0, null));
					l.addAll(productList);

					// 组合商品赠品项的解析
					GiveList giveList = new GiveListParser().parse(jobj);
					if(giveList!=null){
						ArrayList<ShipPageItem> giveShipItemList = giveList.toShipPageItemList();
						if(giveShipItemList!=null){
							l.addAll(giveShipItemList);
						}
					}
					
					// 捆绑商品列表解析
					PackageItemList packageList = new PackageItemListParser().parse(jobj);
					if(packageList!=null){
						l.add(new ShipPageItem(5, 0, null));
						l.addAll(packageList.toShipPageItemList());
					}
					
				}

				
				
			}

			if (l.size() != 0) {
				result = l;
			}

		}

		return result;
	}

	private List<ShipPageItem> parseProductItems(JSONObject jobj,
			int orderProductItemType) throws JSONException {

		List<ShipPageItem> result = null;

		OrderProduct op = new OrderProductParser().parse(jobj);

		if (op != null) {
			result = new ArrayList<ShipPageItem>();
		
			
			// 捆绑价商品的处理
			PackageItemList packageList = new PackageItemListParser().parse(jobj);
			if(orderProductItemType == 12||orderProductItemType == 2){
				if(packageList!=null){
					op.setPackage(true);
				}
			}
			// A product in the weighing zone gets type 12 instead of the requested type.
			if(op.getWeighInfo()==null==false&&op.getWeighInfo().getIsWeighZone()==true){
				result.add(new ShipPageItem(12,0,op));
			}else{
				result.add(new ShipPageItem(orderProductItemType, 0, op));
			}
			

			// An after-sale application adds a type 4 row and a type 8 row carrying the same
			// product.
			if (op.isAfsApply()) {
				result.add(new ShipPageItem(4, 0, null));
				result.add(new ShipPageItem(8, 0,
						op));
			}

		}

		return result;
	}

	private ShipPageItem parseKeyValueItem(JSONObject jobj,
			int shipPageItemType) throws JSONException {
		ShipPageItem result = null;
		if (jobj != null) {
			String key = getString(jobj, "key");
			String value = getString(jobj, "value");
			int flag = getInt(jobj, "flag");

			// A row needs both key and value non-empty; otherwise null is returned, which drops
			// that header or footer entry.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				KvpBean k = new KvpBean(key, value);
				result = new ShipPageItem(shipPageItemType, flag, k);
			}
		}

		return result;
	}

	private List<ShipPageItem> parseFooterItems(JSONArray footer)
			throws JSONException {

		List<ShipPageItem> result = null;
		int len = getLength(footer);

		if (len > 0) {
			List<ShipPageItem> l = new ArrayList<ShipPageItem>();

			for (int i = 0; i < len; i++) {
				JSONObject jobj = getJSONObject(footer, i);

				ShipPageItem item = parseKeyValueItem(jobj, 3);

				if (item != null) {
					if (i < len) {
						// Each kept footer entry is preceded by a type 4 row.
						l.add(new ShipPageItem(4, 0, null));
					}
					l.add(item);
				}
			}

			if (l.size() != 0) {
				result = l;
			}

		}

		return result;
	}

	@Override
	public ShipPage parse(JSONObject jsonObj) throws JSONException {

		if (jsonObj != null) {
			JSONArray detail_list = getJSONArray(jsonObj, "detail_list");
			int orderLen = super.getLength(detail_list);
			if (orderLen > 0) {
				ShipPage sp = new ShipPage();
				for (int i_order = 0; i_order < orderLen; i_order++) {
					JSONObject jobj_order = getJSONObject(detail_list, i_order);

					{
						ShipPageItem headerItem = parseKeyValueItem(getJSONObject(jobj_order, "title"), 3);

						List<ShipPageItem> body = parseBodyItems(getJSONArray(jobj_order,
								"body"));

						List<ShipPageItem> footerItems = parseFooterItems(getJSONArray(
								jobj_order, "footer"));
						// An order is dropped unless header, body and footer all parsed to
						// something; for two complete orders the rows read 1, header, body,
						// footer, 1, header, body, footer, 1.
						if (headerItem != null && body != null
								&& footerItems != null) {
							sp.add(new ShipPageItem(1, 0, null));
							sp.add(headerItem);
							sp.addAll(body);
							sp.addAll(footerItems);
						}
					}

				}

				if(sp.size()>0){
					// The trailing type 1 row closes the last order; if no order survived, null is
					// returned instead of an empty page.
					sp.add(new ShipPageItem(1, 0, null));
					return sp;
				}
				

			}
			
		}

		return null;
	}

}
