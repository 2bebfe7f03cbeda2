/*
 * Reads the strategy JSON object from the server and copies each field into Tactic's static
 * setters, so the result is global state rather than a new object. parse reads flags and strings
 * directly and hands nested arrays and objects to the private helpers, which return null instead
 * of an empty list. It then keeps the raw JSON text and asks PrefsStore to save it before
 * returning Tactic.get().
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.statistic.StatisticKVPBean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略配置解析器，解析结果写入 Tactic 的全局配置
 */
public class TacticParser extends BaseJsonParser<Tactic> {

    public TacticParser() {
        // Boolean.FALSE unboxes to false, so nothing is ever printed; the statement only
        // references the Hack class.
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    private ArrayList<Tactic.IntervalCall> parseIntervalCalls(JSONArray array) {
        // Only a non-empty array is walked; an entry without a url is dropped, and an entry that
        // throws JSONException is logged and skipped so the rest still parse.
        if (getLength(array) > 0) {
            ArrayList<Tactic.IntervalCall> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = getJSONObject(array, i);
                    String url = getString(object, "url");
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Tactic.IntervalCall intervalCall = new Tactic.IntervalCall();
                    intervalCall.setUrl(url);
                    intervalCall.setTime(getLong(object, "time"));
                    intervalCall.setType(getInt(object, "type"));
                    list.add(intervalCall);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An array where every entry was dropped yields null, the same as a missing array, so
            // callers only need to check for null.
            return list.size() == 0 ? null : list;
        }
        return null;
    }

    private ArrayList<Tactic.MenuItem2> parseButtons(JSONArray array) {
        if (getLength(array) > 0) {
            ArrayList<Tactic.MenuItem2> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = getJSONObject(array, i);
                    String icon = getString(object, "icon");
                    String name = getString(object, "name");
                    int type = getInt(object, "jump_type");
                    int status = getInt(object, "status");
                    // Only entries with both icon and name, jump_type 3 and status 1 are kept;
                    // e.g. jump_type 2 or status 0 drops the entry.
                    if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(name) || type != 3 || status != 1) {
                        continue;
                    }
                    // The entry also needs a non-empty info string inside its content object,
                    // otherwise it is skipped.
                    String info = getString(getJSONObject(object, "content"), "info");
                    if (TextUtils.isEmpty(info)) {
                        continue;
                    }
                    Tactic.MenuItem2 menuItem = new Tactic.MenuItem2();
                    menuItem.setTitle(icon);
                    menuItem.setUrl(name);
                    menuItem.setDesc(info);
                    list.add(menuItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list.size() == 0 ? null : list;
        }
        return null;
    }

    private ArrayList<StatisticKVPBean> parseStatisticKvps(JSONObject object) {
        if (object != null) {
            ArrayList<StatisticKVPBean> list = new ArrayList<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // value stays null when reading throws, so the empty check below drops that key
                // instead of adding a pair without a value.
                String value = null;
                try {
                    value = getString(object, key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                StatisticKVPBean kvpBean = new StatisticKVPBean();
                kvpBean.setKey(key);
                kvpBean.setValue(value);
                list.add(kvpBean);
            }
            return list.size() == 0 ? null : list;
        }
        return null;
    }

    private Tactic.Language parseOrder(JSONObject object) {
        if (object != null) {
            // A Language is returned whenever the languages object exists, even if it has no order
            // object or reading it fails, in which case it carries no order entry; only a null
            // argument gives null.
            Tactic.Language language = new Tactic.Language();
            try {
                JSONObject order = getJSONObject(object, "order");
                if (order != null) {
                    Tactic.LanguageEntry entry = new Tactic.LanguageEntry();
                    entry.setReceiveText(getString(order, "receipt_confirm"));
                    entry.setReceivePayText(getString(order, "receipt_confirm_pay"));
                    entry.setPayNowText(getString(order, "receipt_dopay"));
                    entry.setPayLaterText(getString(order, "receipt_delay_pay"));
                    entry.setCheckBoxTip(getString(order, "receipt_please_confirm"));
                    // The entry is attached only after all five strings were read, so a
                    // JSONException midway leaves the language without any order entry.
                    language.setOrderLanguage(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return language;
        }
        return null;
    }

    private ArrayList<String> parseStrings(JSONArray array) {
        int length = getLength(array);
        if (length > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // optString does not throw for an index, so no try block is needed here; empty
                // strings are dropped.
                String s = array.optString(i);
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                list.add(s);
            }
            return list.size() == 0 ? null : list;
        }
        return null;
    }

    @Override
    public Tactic parse(JSONObject object) throws JSONException {
        if (object != null) {
            boolean isOpen = getBoolean(object, "is_open");
            float payCouponMoney = getFloat(object, "pay_coupon_money");
            Tactic.setOpen(isOpen);
            Tactic.setOnlinePayOff(payCouponMoney);
            Tactic.setImOpen(getBoolean(object, "im_open"));
            Tactic.setVsOpen(getBoolean(object, "vs_open"));
            Tactic.setBuyList(getBoolean(object, "buy_list"));
            Tactic.setWalletOpen(getBoolean(object, "wallet_open"));
            Tactic.setKfContact(getString(object, "kf_contact"));
            Tactic.setRefundOpen(getBoolean(object, "refund_open"));
            Tactic.setReturnOpen(getBoolean(object, "return_open"));
            Tactic.setPushNewOpen(getBoolean(object, "onnew_open"));
            Tactic.setScan2CartOpen(getBoolean(object, "is_show_scan2cart"));
            Tactic.setDownloadOpen(getBoolean(object, "download_open"));
            //统计配置
            ArrayList<StatisticKVPBean> rivalList = parseStatisticKvps(getJSONObject(object, "rivallist"));
            // These three lists are replaced only when the new data has entries, so a missing or
            // empty field keeps the previous value.
            if (rivalList != null) {
                Tactic.setCompetePkgs(rivalList);
            }
            //关键词配置
            ArrayList<String> vsRecWords = parseStrings(getJSONArray(object, "vs_rec_word"));
            ArrayList<String> vsTips = parseStrings(getJSONArray(object, "vs_tips"));
            if (vsRecWords != null) {
                Tactic.setVsRecWords(vsRecWords);
            }
            if (vsTips != null) {
                Tactic.setVsTips(vsTips);
            }
            //定时调用配置
            ArrayList<Tactic.IntervalCall> intervalCalls = parseIntervalCalls(getJSONArray(object, "interval_call"));
            // Unlike the lists above, interval calls, menu list and language are set even when the
            // helper returns null, which clears the earlier values.
            Tactic.setIntervalCalls(intervalCalls);
            //快速入口
            ArrayList<Tactic.MenuItem2> buttons = parseButtons(getJSONArray(object, "menu_list"));
            Tactic.setMenuList(buttons);
            //多语言
            Tactic.Language language = parseOrder(getJSONObject(object, "languages"));
            Tactic.setLanguage(language);


            // The whole object is kept as text and saved only after all setters ran, so the stored
            // copy matches the global state.
            Tactic.setJsonData(object.toString());
            PrefsStore.getInstance().saveTactic();
        }
        // With a null object nothing changes and the current global Tactic is returned.
        return Tactic.get();
    }
}
