/*
 * Parses one page of wallet transaction history. parseWalletDetail turns each element of the list
 * array into a WalletDetail, and the entries are collected together with the page total. The page
 * is null whenever it would hold no entries.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.WalletDetail;
import com.zenterix.yougong.bean.WalletDetailListPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletDetailListPageParser extends BaseJsonParser<WalletDetailListPage> {

    public WalletDetailListPageParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A JSONException is caught and printed, so the detail is still returned with only the fields
     * read before the failure. trade_at is read as a long, and the order id comes from the
     * optional ext object.
     */
    private WalletDetail parseWalletDetail(JSONObject jsonObject) {
        WalletDetail walletDetail = null;
        if (jsonObject != null) {
            walletDetail = new WalletDetail();
            try {
                walletDetail.setChannelName(getString(jsonObject, "channel_name"));
                walletDetail.setTime(getLong(jsonObject, "trade_at"));
                walletDetail.setChangeMoney(getString(jsonObject, "change_money"));
                walletDetail.setMoney(getString(jsonObject, "money"));
                walletDetail.setType(getInt(jsonObject, "type"));
                JSONObject extJson = getJSONObject(jsonObject, "ext");
                if (extJson != null) {
                    walletDetail.setOrderId(getString(extJson, "order_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return walletDetail;
    }

    @Override
    public WalletDetailListPage parse(JSONObject jsonObject) throws JSONException {
        WalletDetailListPage page = null;
        if (jsonObject != null) {
            JSONArray jsonArray = getJSONArray(jsonObject, "list");
            int length = getLength(jsonArray);
            if (length > 0) {
                page = new WalletDetailListPage();
                // total is read only once the list is known to be non-empty, so an empty list
                // never yields a page that carries only a total.
                page.setTotal(getInt(jsonObject, "total"));
                for (int i = 0; i < length; i++) {
                    WalletDetail detail = parseWalletDetail(getJSONObject(jsonArray, i));
                    if (detail != null) {
                        page.add(detail);
                    }
                }
                // If no element produced a detail, the page is dropped and null is returned.
                if (page.size() == 0) {
                    page = null;
                }
            }
        }

        return page;
    }
}
