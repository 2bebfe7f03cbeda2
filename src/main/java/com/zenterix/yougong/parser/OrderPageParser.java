/*
 * Builds an OrderPage from an order response by handing the order info, item list, config, coupons
 * and refund info to their own parsers. It also turns arrays of colored text segments into
 * SpannableStringBuilder text. parse reads every section first and assembles the page only when
 * its acceptance condition holds. parseFullReturnTips turns one segment array into a single
 * colored string, and parseTips applies it to each entry of a list. The pageType given to the
 * constructor only changes whether an empty code is accepted.
 */
package com.zenterix.yougong.parser;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.OrderConfig;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.OrderPageList;
import com.zenterix.yougong.tool.ColorUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPageParser extends BaseJsonParser<OrderPage > {

	public OrderPageParser(int pageType) {
		this.pageType = pageType;
	}

	/**
	 * Page kind fixed at construction; when it is 1, the order branch of the acceptance check in
	 * parse also needs a non-empty code.
	 */
	private int pageType;

	/**
	 * Turns each element's "tip" array into one colored line. The result is an empty list, not
	 * null, for null or empty input. It holds a null entry when an element's tip array yields no
	 * text. An element whose read throws JSONException is skipped.
	 */
	private ArrayList<SpannableStringBuilder> parseTips(JSONArray tipsArray) {
		ArrayList<SpannableStringBuilder> list = new ArrayList<SpannableStringBuilder>();
		if (tipsArray != null) {
			int tipsArraySize = getLength(tipsArray);
			if (tipsArraySize > 0) {
				for (int i = 0; i < tipsArraySize; i++) {
					JSONArray tipListArray;
					try {
						JSONObject _tipMap = getJSONObject(tipsArray, i);
						tipListArray = getJSONArray(_tipMap, "tip");
						SpannableStringBuilder ssb = parseFullReturnTips(tipListArray);
						list.add(ssb);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Joins the segment texts and colors each one separately. Example: [{txt:"Buy
	 * ",color:""},{txt:"now",color:"FFFF0000"}] gives "Buy now", with the fallback color over 0..4
	 * and the second color over 4..7. Returns null for a null or empty array, or when no segment
	 * has text.
	 */
	SpannableStringBuilder parseFullReturnTips(JSONArray tips) {
		if (tips != null) {
			int tipsSize = getLength(tips);
			if (tipsSize > 0) {
				// flat list of (color, start, end) triples, one per text segment
				ArrayList<Integer> list = new ArrayList<Integer>();
				StringBuilder stringBuilder = new StringBuilder();
				int length = 0;
				for (int i = 0; i < tipsSize; i++) {
					JSONObject object;
					try {
						object = getJSONObject(tips, i);
						String txt = getString(object, "txt");
						String color = getString(object, "color");
						// Empty texts are skipped, so no zero-length span is recorded and the
						// offsets stay aligned with the built string.
						if (!TextUtils.isEmpty(txt)) {
							if (TextUtils.isEmpty(color)) {
								// Fallback color string used when a segment gives none.
								color = "FF2D2D2D";
							}

							stringBuilder.append(txt);
							list.add(ColorUtils.parseColor(color));
							list.add(length);
							// length is the running end offset; the next segment's span starts
							// from it.
							length += txt.length();
							list.add(length);

						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				if (list != null && list.size() > 0) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							stringBuilder.toString());

					for (Iterator<Integer> iterator = list.iterator(); iterator
							.hasNext();) {

						// Reads each triple back in the order it was written: color, then start,
						// then end. The list size is always a multiple of three.
						int color = iterator.next();
						int start = iterator.next();
						int end = iterator.next();

						ForegroundColorSpan colorSpan = new android.text.style.ForegroundColorSpan(
								color);
						// With INCLUSIVE_EXCLUSIVE, text inserted at a segment's start takes its
						// color, while text inserted at its end does not.
						ssb.setSpan(colorSpan, start, end,
								SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					return ssb;
				}

			}
		}
		return null;
	}

	@Override
	public OrderPage parse(JSONObject o) throws JSONException {
		OrderPage orderPage = null;
		if (o != null) {
			OrderInfo orderInfo = new OrderInfoParser()
					.parse(getJSONObject(o, "order_info"));
			OrderPageList orderPageList = new OrderPageListParser().parse(o);
			OrderConfig orderConfig = new OrderConfigParser().parse(getJSONObject(o, "config"));
			String code = getString(o, "code");
			boolean isViewInvoice = getBoolean(o, "is_view_invoice");

			JSONArray coupons = getJSONArray(o, "coupon_list");
			Coupon coupon = null;
			// Only the first entry of coupon_list is used; any further entries are ignored.
			if (getLength(coupons) > 0) {
				coupon = new CouponParser().parse(coupons.getJSONObject(0));
			}

			JSONArray cash_coupons = getJSONArray(o, "cash_coupon_list");
			ArrayList<String> cash_coupon_ids = null;
			// Cash coupons are kept only as ids. Entries that parse to null are dropped, so once
			// the array has entries the list can be empty but is not null.
			if (getLength(cash_coupons) > 0) {
				cash_coupon_ids = new ArrayList<String>();
				for (int i = 0,L=cash_coupons.length(); i < L; i++) {
					Coupon _coupon = new CouponParser().parse(cash_coupons.getJSONObject(i));
					if (_coupon != null) {
						cash_coupon_ids.add(_coupon.getCouponId());
					}
				}
			}

			float cash_coupon_sum = getFloat(o, "cash_coupon_sum");

			int cash_coupon_count = getInt(o, "cash_coupon_count");

			String cashText = null;
			// cashText stays null unless the sum is positive and the count is at least 1. A count
			// of 1 gives "-￥" plus the formatted sum; a count of 3 gives the same text followed by
			// ",共3张".
			if (cash_coupon_sum > 0) {
				if (cash_coupon_count == 1) {
					cashText = "-￥"
							+ MoneyFormatter.format(cash_coupon_sum);
				} else if (cash_coupon_count > 1) {
					cashText = "-￥"
							+ MoneyFormatter
									.format(cash_coupon_sum)
							+ ",共" + cash_coupon_count + "张";
				}
			}

			OrderInfo refundInfo = new OrderInfoParser().parse(getJSONObject(o, "refund_order_info"));

			String tips = getString(o, "tips");

			// && binds tighter than ||. A page is built whenever refund info is present. Otherwise
			// it needs both order info and the item list, plus a non-empty code when pageType is
			// 1.
			if ((pageType != 1 || !TextUtils.isEmpty(code))
					&& orderInfo != null && orderPageList != null
					|| refundInfo != null) {

				orderPage = new OrderPage();
				orderPage.setCode(code);
				orderPage.setOrderInfo(orderInfo);
				orderPage.setOrderConfig(orderConfig);
				orderPage.setOrderPageItems(orderPageList);
				orderPage.setCoupon(coupon);
				orderPage.setCashIdList(cash_coupon_ids);
				orderPage.setCashText(cashText);
				orderPage.setRefundInfo(refundInfo);
				orderPage.setTips(tips);
				orderPage.setShowInvoice(isViewInvoice);
				// The colored tips are parsed only after the page is accepted; a null result
				// leaves the tips info null.
				SpannableStringBuilder ssb = parseFullReturnTips(getJSONArray(o,"full_return_tips"));
				orderPage.setTipsInfo(ssb);
				ArrayList<SpannableStringBuilder> returnCouponTips = parseTips(getJSONArray(o,"fullret_list"));
				orderPage.setReturnCouponTips(returnCouponTips);
			}
		}
		return orderPage;
	}
}
