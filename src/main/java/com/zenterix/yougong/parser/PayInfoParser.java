/*
 * Turns the "pay_details" array into a PayInfo list with one detail per recognised payment module.
 * wxpay and alipay entries need money of at least 0 plus a usable "result". Wallet entries are
 * added whatever the money value. Returns null when the array is empty or yields no detail.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.zenterix.yougong.bean.PayInfo;
import com.zenterix.yougong.bean.PayInfo.AliPayDetail;
import com.zenterix.yougong.bean.PayInfo.WXPayDetail;
import com.zenterix.yougong.bean.PayInfo.WalletPayDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoParser extends BaseJsonParser<PayInfo> {

	@Override
	public PayInfo parse(JSONObject o) throws JSONException {
		PayInfo payInfo = null;
		if (o != null) {
			JSONArray detailArray = getJSONArray(o, "pay_details");
			int detailSize = getLength(detailArray);
			if (detailSize > 0) {
				payInfo = new PayInfo();
				for (int i = 0; i < detailSize; i++) {
					JSONObject detail_info = getJSONObject(detailArray, i);
					if (detail_info == null)
						continue;
					String module = getString(detail_info, "module");
					float money = getFloat(detail_info, "money");
					// For example, an entry with money -1 and module wxpay is dropped, but with
					// module wallet it is kept.
					if(money >= 0){
						if ("wxpay".equals(module)) {
							// For wxpay, "result" must be an object that WXPayDetailParser
							// accepts.
							WXPayDetail wxPayDetail = new WXPayDetailParser().parse(getJSONObject(detail_info,"result"));
							if (wxPayDetail != null) {
								wxPayDetail.setModule(module);
								wxPayDetail.setMoney(money);
								payInfo.add(wxPayDetail);
							}
						} else if ("alipay".equals(module)) {
							// For alipay, "result" is read as a string, and an empty one drops the
							// entry.
							String orderString = getString(detail_info, "result");
							if (!TextUtils.isEmpty(orderString)) {
								AliPayDetail aliPayDetail = new AliPayDetail();
								aliPayDetail.setModule(module);
								aliPayDetail.setMoney(money);
								aliPayDetail.setOrderString(orderString);
								payInfo.add(aliPayDetail);
							} 
						}
					}
					// Sits outside the money check, so a wallet detail has its module set but no
					// money.
					if ("wallet".equals(module)) {
						WalletPayDetail walletPayDetail = new WalletPayDetail();
						walletPayDetail.setModule(module);
						payInfo.add(walletPayDetail);
					}
				}
				// Unknown modules are ignored, so an array holding only those yields null.
				if (payInfo.size() == 0) {
					payInfo = null;
				}
			}
		}

		return payInfo;
	}

}
