/*
 * Builds a WalletInfo from the wallet JSON. Balance, password flag and protocol url are copied
 * directly; the recharge_list array becomes RechargeOption entries and the tips array becomes
 * titled groups of text lines. The helpers catch JSONException per element, so one malformed entry
 * is skipped without failing the whole wallet. Only the top-level getters in parse can throw.
 * Empty arrays give null lists rather than empty ones.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.WalletInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfoParser extends BaseJsonParser<WalletInfo> {

    public WalletInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null for an empty or absent array. An element whose read fails is skipped, because
     * the exception is caught before result.add; if every element fails, the list is empty rather
     * than null.
     */
    private ArrayList<WalletInfo.RechargeOption> parseRechargeList(JSONArray jsonArray) {
        ArrayList<WalletInfo.RechargeOption> result = null;
        int length = getLength(jsonArray);
        if (length > 0) {
            result = new ArrayList<WalletInfo.RechargeOption>();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = getJSONObject(jsonArray, i);
                    WalletInfo.RechargeOption rechargeOption = new WalletInfo.RechargeOption();
                    rechargeOption.setMoney(getFloat(jsonObject, "money"));
                    rechargeOption.setKey(getInt(jsonObject, "key"));
                    rechargeOption.setName(getString(jsonObject, "name"));
                    rechargeOption.setTips(getString(jsonObject, "tips"));
                    rechargeOption.setPromoType(getInt(jsonObject, "promo_type"));
                    // give_money is set only when a promo_detail object exists; otherwise the
                    // option keeps its default.
                    JSONObject promoDetail = getJSONObject(jsonObject, "promo_detail");
                    if (promoDetail != null) {
                        rechargeOption.setGiveMoney(getFloat(promoDetail, "give_money"));
                    }
                    result.add(rechargeOption);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * A group needs a non-empty name and at least one child. For example, {name:"Rules",
     * children:[{name:"a"},{name:"b"}]} becomes title "Rules" with texts ["a","b"]. A
     * JSONException anywhere returns null, since tipsItem is assigned only after all children are
     * read.
     */
    private WalletInfo.TipsItem parseTipsGroup(JSONObject jsonObject) {
        WalletInfo.TipsItem tipsItem = null;
        try {
            String title = getString(jsonObject, "name");
            JSONArray childrenArray = getJSONArray(jsonObject, "children");
            ArrayList<String> texts = null;
            int length = getLength(childrenArray);
            if (length > 0) {
                texts = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    JSONObject child = getJSONObject(childrenArray, i);
                    String value = getString(child, "name");
                    texts.add(value);
                }
                if (texts.size() == 0) {
                    texts = null;
                }
            }
            if (TextUtils.isEmpty(title) || texts == null){
                tipsItem = null;
            }else {
                tipsItem = new WalletInfo.TipsItem();
                tipsItem.setTitle(title);
                tipsItem.setTexts(texts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tipsItem;
    }

    /**
     * Keeps only the groups for which parseTipsGroup returned a TipsItem. If all groups are
     * rejected the result becomes null, so callers see null both for no tips and for no valid
     * tips.
     */
    private ArrayList<WalletInfo.TipsItem> parseTipsList(JSONArray jsonArray) {
        ArrayList<WalletInfo.TipsItem> tipsList = null;
        int length = getLength(jsonArray);
        if (length > 0) {
            tipsList = new ArrayList<WalletInfo.TipsItem>();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject groupJson = getJSONObject(jsonArray, i);
                    WalletInfo.TipsItem tipsItem = parseTipsGroup(groupJson);
                    if(tipsItem != null){
                        tipsList.add(tipsItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (tipsList.size() == 0) {
                tipsList = null;
            }
        }
        return tipsList;
    }

    @Override
    public WalletInfo parse(JSONObject jsonObject) throws JSONException {
        WalletInfo walletInfo = null;
        if (jsonObject != null) {
            walletInfo = new WalletInfo();
            walletInfo.setMoney(getFloat(jsonObject, "money"));
            walletInfo.setSetPwd(getBoolean(jsonObject, "is_setpwd"));
            walletInfo.setProtocolUrl(getString(jsonObject, "protocol_url"));
            JSONArray rechargeList = getJSONArray(jsonObject, "recharge_list");
            walletInfo.setRechargeArrayList(parseRechargeList(rechargeList));
            JSONArray tips = getJSONArray(jsonObject, "tips");
            walletInfo.setTipsArrayList(parseTipsList(tips));
        }
        return walletInfo;
    }
}
