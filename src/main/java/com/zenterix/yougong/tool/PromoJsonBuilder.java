/*
 * Reads the cart cached in configDao and turns it into a JSON array of promotion request entries:
 * one normal entry per cached sku, plus a forced flash-sale entry when the sku carries a kill
 * sign. The singleton also owns a MessageHandler that maps message what codes to configDao writes
 * such as saving, updating, deleting by sku or storage, clearing and marking items. hasCache and
 * buildPromoJson both load the grouped cache fresh on each call, so they reflect whatever the
 * handler's writes have stored.
 */
package com.zenterix.yougong.tool;

import android.os.Message;
import android.text.TextUtils;

import com.zenterix.yougong.asyn.MessageHandler;
import com.zenterix.yougong.db.DaoRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从缓存的购物车构造RequestBody
 */
public class PromoJsonBuilder {
	public static interface Callback{
		
	}
	private static PromoJsonBuilder instance;
	private final int whatTriple = 1;
	private final int whatTripleClear = 8;
	private final int whatString = 2;
	private final int whatInt = 3;
	private final int whatClear = 4;
	private final int whatStringInt = 5;
	private final int whatStringIntB = 7;
	private TreeMap<Integer, Object> sortedItems = new TreeMap<Integer,Object>();
	private ArrayList<Object> pendingList = new ArrayList<Object>();
	private Callback emptyCallback = new Callback() {};
	private MessageHandler handler = new MessageHandler() {

		@SuppressWarnings("unchecked")
		@Override
		protected void dispatchMessage(Message msg) {
			// Each what code selects one DAO call; any exception is printed and swallowed, so one
			// failing write does not break later messages.
			try{
				if(msg.what == whatTriple){
					PendingMessage m = (PendingMessage) msg.obj;
					DaoRegistry.configDao.saveItem(m.key, m.value, m.qty);
				}else if(msg.what == whatString){
					DaoRegistry.configDao.deleteBySkuId((String) msg.obj);
				}else if(msg.what == whatInt){
					DaoRegistry.configDao.deleteByStorage(msg.arg1);
				}else if(msg.what == whatClear){
					DaoRegistry.configDao.clearAll();
				}else if(msg.what == whatStringInt){
					DaoRegistry.configDao.markMinusOne((String) msg.obj, msg.arg1);
				}else if(msg.what == whatStringIntB){
					DaoRegistry.configDao.markMinusThree((String) msg.obj, msg.arg1);
				}else if(msg.what == whatTripleClear){
					PendingMessage m = (PendingMessage) msg.obj;
					DaoRegistry.configDao.saveOrUpdateItem(m.key, m.value, m.qty);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};

	public static synchronized PromoJsonBuilder getInstance() {
		if (instance == null) {
			instance = new PromoJsonBuilder();
		}
		return instance;
	}

	private PromoJsonBuilder() {

	}

	private class PendingMessage {
		public String key;
		public String value;
		public int qty;
	}
	@SuppressWarnings("unchecked")
	public boolean hasCache(){
		LinkedHashMap<Integer, LinkedHashMap<String,String>> cache = DaoRegistry.configDao.loadAllGrouped();
		return cache != null && cache.size() > 0;
	}
	
	@SuppressWarnings("unchecked")
	public String buildPromoJson() {
		LinkedHashMap<Integer, LinkedHashMap<String,String>> cache = DaoRegistry.configDao.loadAllGrouped();
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
		// Groups are flattened in order; a sku present in several groups keeps its first position
		// but takes the content of the last group.
		for(Map<String,String> temp : cache.values()){
			map.putAll(temp);
		}
		try {
			ArrayList<String> items = new ArrayList<String>();
			for(String key : map.keySet()){
				// Empty keys and the 常温商品 key are excluded from the request.
				if(!TextUtils.isEmpty(key)
						&& !"常温商品".equals(key)){
					items.add(key);
				}
			}			
			//注意从后向前遍历
			JSONArray array = new JSONArray();
			// Walking backwards puts the most recently inserted sku first: with skus A then B,
			// where B has a kill sign, the output is B promo 5, B promo 0, A promo 0.
			for (int i = items.size() - 1; i >= 0; i--) {
				String skuId = items.get(i);
				String content = map.get(skuId);
				HashMap<String, String> object = new HashMap<String, String>();
				// Entries with null content produce nothing.
				if(content != null){
					JSONObject contentJson = new JSONObject(content);
					for(Iterator<String> it = contentJson.keys(); it.hasNext(); ){
						String key = it.next();
						object.put(key, contentJson.optString(key));
					}
					int qty;
					qty = parseIntSafe(object.get("qty"));
					String pid = object.get("sku_kill_sign");
					// The forced flash-sale entry always carries qty 1 and comes before the sku's
					// normal entry, which uses the cached qty.
					if(!TextUtils.isEmpty(pid)){
						JSONObject jo = new JSONObject();
						jo.put("activity_key", pid);
						jo.put("promo_type", "5");
						jo.put("is_force", "1");
						jo.put("sku_id", skuId);
						jo.put("qty", 1);
						array.put(jo);
					}
					JSONObject jo = new JSONObject();
					jo.put("activity_key", "0");
					jo.put("promo_type", "0");
					jo.put("is_force", "0");
					jo.put("sku_id", skuId);
					jo.put("qty", qty);
					array.put(jo);
				}
			}
			// Any JSON error lands in the catch and makes the method return null instead of a
			// partial array.
			return array.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private int parseIntSafe(String text){
		int v;
		v = 0;
		// Empty or non-numeric text, such as "3x", yields 0.
		if (!TextUtils.isEmpty(text)) {
			try{
				v = Integer.parseInt(text);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return v;
	}
}
