/*
 * Holds one quick-order remark (sku id, quantity, remark text and activity key) and converts lists
 * of these to and from a JSON array string. parse and parse2Str use the same four keys, sku_id,
 * qty, remark and activity_key, so a string written by parse2Str reads back through parse.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速下单备注
 * 结构体:[{sku_id:123456,remark:'这是一个备注',qty:2}]
 */
public class RemarkModel implements BaseBean {
	
	private String skuId;
	private int qty;
	private String remark;
	private String activityKey;
	
	public RemarkModel() {}

	public RemarkModel(String skuId, int qty, String remark, String activityKey) {
		super();
		this.skuId = skuId;
		this.qty = qty;
		this.remark = remark;
		this.activityKey = activityKey;
	}

	public int getQty() {
		return qty;
	}

	
	public void setQty(int qty) {
		this.qty = qty;
	}

	
	public String getRemark() {
		return remark;
	}

	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	
	public String getSkuId() {
		return skuId;
	}

	
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	
	public String getActivityKey() {
		return activityKey;
	}

	
	public void setActivityKey(String activityKey) {
		this.activityKey = activityKey;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {
		
	}
	
	/**
	 * Any failure, such as text that is not a JSON array or an element that is not an object, is
	 * printed and makes the whole result null, with no partial list. A missing string key becomes
	 * an empty string and a missing qty becomes -1, so [{"sku_id":"7"}] yields one model with
	 * skuId "7", remark "" and qty -1.
	 */
	public static ArrayList<RemarkModel> parse(String str) {
		try {
			JSONArray jsonArr = new JSONArray(str);
			ArrayList<RemarkModel> list = new ArrayList<RemarkModel>();
			for (int i=0;i<jsonArr.length();i++) {
				JSONObject json = jsonArr.getJSONObject(i);
				RemarkModel model = new RemarkModel();
				model.setSkuId(json.optString("sku_id"));
				model.setActivityKey(json.optString("activity_key"));
				model.setQty(json.optInt("qty",-1));
				model.setRemark(json.optString("remark"));
				list.add(model);
			}
			return list;
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String parse2Str(ArrayList<RemarkModel> list) {
		try {
			JSONArray jsonArr = new JSONArray();
			for (int i=0;i<list.size();i++) {
				RemarkModel model = list.get(i);
				JSONObject json = new JSONObject();
				// A null skuId, remark or activityKey makes put drop that key, so parse later
				// reads it back as an empty string.
				json.put("sku_id", model.getSkuId());
				json.put("qty", model.getQty());
				json.put("remark", model.getRemark());
				json.put("activity_key", model.getActivityKey());
				jsonArr.put(json);
			}
			return jsonArr.toString();
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
