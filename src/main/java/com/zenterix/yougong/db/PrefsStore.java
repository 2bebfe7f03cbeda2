/*
 * Stores app data in separate SharedPreferences files, one per concern (user, device, tactic, ad
 * info, two patch slots, order remarks). Objects are saved as their toString JSON and rebuilt
 * through parser classes. Reads swallow parse errors and return null. The single instance keeps
 * the Application from SessionManager. Order remarks live in one JSON object keyed by the current
 * uid from SessionManager, so reading and saving them depends on who is logged in.
 */
package com.zenterix.yougong.db;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.AdInfo;
import com.zenterix.yougong.bean.PatchInfo;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.parser.AdInfoParser;
import com.zenterix.yougong.parser.PatchInfoParser;
import com.zenterix.yougong.parser.TacticParser;
import com.zenterix.yougong.parser.UserParser;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsStore {
	private static PrefsStore instance;
	private static String userPrefs = "user";
	private static String devicePrefs = "device";
	private static String tacticPrefs = "tactic";
	private static String shoppingPrefs = "shopping";
	private static String adInfoPrefs = "adinfo";
	private static String hotfixPrefs = "hotfix";
	private static String hotfixTinkerPrefs = "hotfix_tinker";
	private static String orderRemarkPrefs = "order_remark";

	private Context context;

	private PrefsStore(Context ctx) {
		context = ctx;
	}

	public static PrefsStore getInstance() {
		if (instance == null) {
			instance = new PrefsStore(SessionManager.getApplication());
		}
		return instance;
	}

	public void setHotfixPatchInfo(PatchInfo info) {
		Application application = SessionManager.getApplication();
		// Mode 0 is the private mode. A null info is saved as an empty string, which getPatchInfo
		// reads back as no patch.
		SharedPreferences preferences = application.getSharedPreferences(hotfixPrefs, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("patchInfo", info == null ? "" : info.toString()).apply();
	}

	public void saveImei(String imei) {
		SharedPreferences preferences = context.getSharedPreferences(devicePrefs, 0);
		SharedPreferences.Editor editor = preferences.edit();
		if (!TextUtils.isEmpty(imei)) {
			// commit writes synchronously. An empty IMEI leaves any stored value unchanged.
			editor.putString("IMEI", imei).commit();
		}
	}

	public boolean saveAdInfo(AdInfo adInfo) {
		SharedPreferences preferences = context.getSharedPreferences(adInfoPrefs, 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Putting null for a key removes it, so a null adInfo makes getAdInfo return null
		// afterwards.
		return adInfo == null ? editor.putString("info", null).commit()
				: editor.putString("info", adInfo.toString()).commit();
	}

	public boolean saveUser(User user) {
		SharedPreferences pref = context.getSharedPreferences(userPrefs, 0);
		SharedPreferences.Editor edit = pref.edit();
		if (user == null) {
			return edit.putString("info", null).commit();
		}
		// 判断zoneid是否为上次保存的zoneid
		String lastZoneId = pref.getString("lastzoneid", "1000");
		if (!TextUtils.equals(user.getZoneId(), lastZoneId)) {
			edit.putString("lastzoneid", user.getZoneId());
		}
		return edit.putString("info", user.toString()).commit();
	}

	public boolean saveCellphoneAndPassword(String cellphone, String password) {
		SharedPreferences pref = context.getSharedPreferences(userPrefs, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("cellphone", cellphone);
		// Both values are committed together, and the method returns whether the write succeeded.
		edit.putString("password", password);
		return edit.commit();
	}

	public String getCellphone() {
		SharedPreferences pref = context.getSharedPreferences(userPrefs, 0);
		return pref.getString("cellphone", null);
	}

	public void saveTinkerPatchInfo(PatchInfo info) {
		Application application = SessionManager.getApplication();
		SharedPreferences preferences = application.getSharedPreferences(hotfixTinkerPrefs, 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Same as setHotfixPatchInfo, but it writes to its own file, so the two patch slots never
		// overwrite each other.
		editor.putString("patchInfo", info == null ? "" : info.toString()).apply();
	}

	public boolean saveOrderRemark(String remark) {
		// An empty or null remark writes nothing and returns false.
		if (!TextUtils.isEmpty(remark)) {
			SharedPreferences pref = context.getSharedPreferences(orderRemarkPrefs, 0);
			SharedPreferences.Editor edit = pref.edit();
			// The new remark is merged into the current uid's set. The HashSet drops duplicates,
			// so stored {"a"} plus "a" still gives one entry.
			HashSet<String> remarks = getOrderRemarks();
			if (remarks == null) {
				remarks = new HashSet<String>();
			}
			remarks.add(remark);
			try {
				// The whole object is reread and only the current uid's key is replaced, so other
				// users' remarks survive.
				JSONObject remarkJson = getOrderRemarkJson();
				remarkJson = remarkJson == null ? new JSONObject() : remarkJson;
				JSONArray listJson = new JSONArray();
				for (String item : remarks) {
					JSONObject itemJson = new JSONObject();
					itemJson.put("remarkMsg", item);
					listJson.put(itemJson);
				}
				remarkJson.put(SessionManager.getInstance().getUid(), listJson);
				edit.putString("order_remarks", remarkJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return edit.commit();
		}
		return false;
	}

	public String getPassword() {
		SharedPreferences pref = context.getSharedPreferences(userPrefs, 0);
		return pref.getString("password", null);
	}

	public User getUser() {
		// Returns null when nothing is stored or parsing fails. SessionManager.getUser then falls
		// back to an empty User.
		User user = null;
		SharedPreferences pref = context.getSharedPreferences(userPrefs, 0);
		try {
			String infoStr = pref.getString("info", null);
			if (!TextUtils.isEmpty(infoStr)) {
				JSONObject infoJson = new JSONObject(infoStr);
				user = new UserParser().parse(infoJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	public String getImei() {
		SharedPreferences preferences = context.getSharedPreferences(devicePrefs, 0);
		return preferences.getString("IMEI", null);
	}

	public boolean saveTactic() {
		SharedPreferences preferences = context.getSharedPreferences(tacticPrefs, 0);
		SharedPreferences.Editor editor = preferences.edit();
		// An empty serialized tactic is not saved, and the method returns false.
		if (!TextUtils.isEmpty((Tactic.get().toString()))) {
			return editor.putString("info", Tactic.get().toString()).commit();
		}
		return false;
	}

	public void loadTactic() {
		SharedPreferences pref = context.getSharedPreferences(tacticPrefs, 0);
		String infoStr = pref.getString("info", null);
		if (!TextUtils.isEmpty(infoStr)) {
			try {
				JSONObject infoJson = new JSONObject(infoStr);
				// The value returned by the parser is not kept here.
				new TacticParser().parse(infoJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public AdInfo getAdInfo() {
		AdInfo info = null;
		SharedPreferences pref = context.getSharedPreferences(adInfoPrefs, 0);
		try {
			String infoStr = pref.getString("info", null);
			if (!TextUtils.isEmpty(infoStr)) {
				JSONObject infoJson = new JSONObject(infoStr);
				info = new AdInfoParser().parse(infoJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public PatchInfo getPatchInfo() {
		PatchInfo patchInfo = null;
		Application application = SessionManager.getApplication();
		SharedPreferences preferences = application.getSharedPreferences(hotfixPrefs, 0);
		String patchInfoStr = preferences.getString("patchInfo", null);
		// Both an absent key and the empty string written for a null patch give null.
		if (!TextUtils.isEmpty(patchInfoStr)) {
			try {
				JSONObject patchJson = new JSONObject(patchInfoStr);
				patchInfo = new PatchInfoParser().parse(patchJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return patchInfo;
	}

	public PatchInfo getTinkerPatchInfo() {
		PatchInfo patchInfo = null;
		Application application = SessionManager.getApplication();
		SharedPreferences preferences = application.getSharedPreferences(hotfixTinkerPrefs, 0);
		String patchInfoStr = preferences.getString("patchInfo", null);
		if (!TextUtils.isEmpty(patchInfoStr)) {
			try {
				JSONObject patchJson = new JSONObject(patchInfoStr);
				patchInfo = new PatchInfoParser().parse(patchJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return patchInfo;
	}

	public HashSet<String> getOrderRemarks() {
		// Returns null, not an empty set, when the uid has no remarks or anything fails. A list
		// element that is not an object throws inside the loop, and the catch turns that into null
		// too.
		try {
			HashSet<String> result = null;
			JSONObject remarkJson = getOrderRemarkJson();
			if (remarkJson != null) {
				JSONArray list = remarkJson.optJSONArray(SessionManager.getInstance().getUid());
				if (list != null && list.length() > 0) {
					result = new HashSet<String>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);
						String content = item.optString("remarkMsg");
						result.add(content);
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject getOrderRemarkJson() throws JSONException {
		SharedPreferences pref = context.getSharedPreferences(orderRemarkPrefs, 0);
		String orderRemarks = pref.getString("order_remarks", null);
		// Returns null when nothing is stored. Malformed text throws JSONException, which both
		// callers catch.
		return !TextUtils.isEmpty(orderRemarks) ? new JSONObject(orderRemarks) : null;
	}
}
