/*
 * Builds a flash-sale page from a response. parse reaches the item array through
 * parseSeckillPageList, parseItemList and parseItems, and parseSeckillItem turns each element into
 * a ListItem via ProductParser. While items are parsed, the instance field countDownRefreshTime is
 * lowered to the nearest begin or end time, so parse reads it only after the list is built. Pages
 * with no usable items yield null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ListItem;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.SeckillPage;
import com.zenterix.yougong.bean.SeckillPageList;
import com.zenterix.yougong.tool.ServerTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillPageParser extends BaseJsonParser<SeckillPage> {

	/**
	 * Starts at the int maximum so the first real timestamp replaces it; it is never reset, so it
	 * holds the minimum over every item this instance has parsed.
	 */
	private long countDownRefreshTime = 2147483647L;

	public SeckillPageParser() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private ListItem parseSeckillItem(JSONObject jsonItem, int itemType) {

		ListItem item = null;

		if (jsonItem != null) {
			try {
				Product product = new ProductParser().parse(jsonItem);
				// Products without promotion sale timing leave item null, and parseItems then
				// drops them.
				if (product != null && product.getPromotionInfo() != null
						&& product.getPromotionInfo().getSale() != null) {
					long beginAt = product.getPromotionInfo().getSale()
							.getBeginAt();
					long endAt = product.getPromotionInfo().getSale()
							.getEndAt();
					// Server time is divided by 1000 before comparing with beginAt and endAt; e.g.
					// beginAt 500 and now 600 gives status 2, and the refresh time drops to endAt
					// if that is lower.
					long now = ServerTime.getServerTime() / 1000;
					int status;
					item = new ListItem(itemType, product);
					// 已开始: 倒计时到结束时间; 未开始: 倒计时到开始时间
					if (beginAt <= now) {
						status = 2;
						if (countDownRefreshTime > endAt) {
							countDownRefreshTime = endAt;
						}
					} else {
						status = 1;
						if (countDownRefreshTime > beginAt) {
							countDownRefreshTime = beginAt;
						}
					}
					item.setStatus(status);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return item;
	}

	private ArrayList<ListItem> parseItems(JSONArray jsonArray) {

		ArrayList<ListItem> resultList = null;
		int size = getLength(jsonArray);
		if (size > 0) {
			ArrayList<ListItem> list = new ArrayList<ListItem>();
			for (int i = 0; i < size; i++) {
				ListItem item = null;
				try {
					item = parseSeckillItem(getJSONObject(jsonArray, i), 1);
				} catch (Exception e) {
					e.printStackTrace();
					item = null;
				}
				if (item != null) {
					list.add(item);
				}

			}

			// An empty result becomes null rather than an empty list.
			if (list.size() != 0) {
				resultList = list;
			}
		}

		return resultList;
	}

	private SeckillPageList parseSeckillPageList(JSONObject jsonObj) {
		SeckillPageList resultList = null;

		if (jsonObj != null) {
			SeckillPageList list = new SeckillPageList();

			// 商品列表
			ArrayList<ListItem> itemList = parseItemList(jsonObj);

			if (itemList != null) {
				list.addAll(itemList);
				itemList.clear();
			}

			if (list.size() != 0) {
				resultList = list;
			}

		}

		return resultList;
	}

	// 商品列表
	private ArrayList<ListItem> parseItemList(JSONObject jsonObj) {

		ArrayList<ListItem> list = new ArrayList<ListItem>();

		// Unlike parseItems, this returns an empty list rather than null when the item array
		// yields nothing; only a null object gives null.
		if (jsonObj == null) {
			list = null;
		} else {
			try {
				JSONArray jsonArr = getJSONArray(jsonObj, "item_list");
				ArrayList<ListItem> listItem = parseItems(jsonArr);
				if (listItem != null) {
					list.addAll(listItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public SeckillPage parse(JSONObject jsonObj) throws JSONException {
		SeckillPage seckill = null;

		if (jsonObj != null) {

			seckill = new SeckillPage();
			SeckillPageList seckillList = parseSeckillPageList(jsonObj);

			if (seckillList != null) {
				seckill.setSeckillPageList(seckillList);
				seckill.setHint(getString(jsonObj, "tips"));
				seckill.setTotal(getInt(jsonObj, "total"));
				seckill.setCountDownRefreshTime(countDownRefreshTime);
			} else {
				// Without any items, the tips and total fields are ignored and the whole page is
				// null.
				seckill = null;
			}

		}

		return seckill;
	}

}
