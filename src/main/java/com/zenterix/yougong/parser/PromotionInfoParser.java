/*
 * Collects the promotions attached to an item into one PromotionInfo from three independent
 * sources: a price sale under "sale", a gift list that GiveListParser reads from the same object,
 * and events from "activity_list". Each source ends up either populated or null. The result is
 * built only if at least one source is non-null, so a response with no promotion of any kind gives
 * null rather than an empty object.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.tool.ColorUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionInfoParser extends BaseJsonParser<PromotionInfo> {

    public PromotionInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public PromotionInfo parse(JSONObject jsonObject) throws JSONException {
        PromotionInfo promotionInfo = null;
        if (jsonObject != null) {
            PromotionInfo.Sale sale = null;
            JSONObject saleJsonObject = getJSONObject(jsonObject, "sale");
            if (saleJsonObject != null) {
                // The -1 start value marks "no promotion price". It can change only when
                // "promo_detail" exists, which is what the check below relies on.
                float promo_price = -1;
                int promo_type = -1;
                int order_limit = 0;
                int kill_process = 0;

                long begin_at = 0;
                long end_at = 0;
                String promo_describe = null;
                JSONObject promo_detailJsonObject = getJSONObject(saleJsonObject, "promo_detail");
                if (promo_detailJsonObject != null) {
                    // promo_type is read from the "sale" object itself, while the price comes from
                    // the nested "promo_detail". Both are read only when the nested object is
                    // present.
                    promo_type = getInt(saleJsonObject, "promo_type");

                    promo_price = getFloat(promo_detailJsonObject, "promo_price");
                }

                // Only a price of zero or more produces a Sale. Because promo_price can leave -1
                // only inside the branch above, reaching this block means promo_detailJsonObject
                // is non-null, which the order_limit read depends on. For example, with no
                // promo_detail the price stays -1 and sale stays null, while a price of 0 still
                // builds a Sale.
                if (promo_price >= 0) {

                    begin_at = getLong(saleJsonObject, "begin_at");
                    end_at = getLong(saleJsonObject, "end_at");
                    order_limit = getInt(promo_detailJsonObject, "order_limit");
                    kill_process = getInt(saleJsonObject, "kill_process");
                    promo_describe = getString(saleJsonObject, "promo_describe");

                    sale = new PromotionInfo.Sale();
                    sale.setPromoPrice(promo_price);
                    sale.setPromoType(promo_type);
                    sale.setOrderLimit(order_limit);
                    sale.setKillProcess(kill_process);
                    sale.setBeginAt(begin_at);
                    sale.setEndAt(end_at);
                    sale.setPromoDescribe(promo_describe);
                }
            }

            // GiveListParser gets the whole item object, so gift data is looked up at the top
            // level, beside "sale" and "activity_list".
            GiveList giveList = new GiveListParser().parse(jsonObject);
            ArrayList<PromotionInfo.Event> eventList = null;
            JSONArray activity_listJsonArray = getJSONArray(jsonObject, "activity_list");
            int length = getLength(activity_listJsonArray);
            if (length > 0) {
                eventList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject eventJsonObject = getJSONObject(activity_listJsonArray, i);
                    if (eventJsonObject != null) {
                        String id = getString(eventJsonObject, "id");
                        String name = getString(eventJsonObject, "name");
                        int promoType = getInt(eventJsonObject, "promo_type");
                        String bgcolor = getString(eventJsonObject, "bgcolor");
                        String is_target = getString(eventJsonObject, "is_target");
                        // Events without an id or a name are skipped. bgcolor is converted to a
                        // color int only for the events that are kept.
                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
                            continue;
                        }
                        int color = ColorUtils.parseColor(bgcolor);
                        PromotionInfo.Event event = new PromotionInfo.Event();
                        event.setId(id);
                        event.setIs_target(is_target);
                        event.setName(name);
                        event.setPromoType(promoType);
                        event.setBgColor(color);
                        eventList.add(event);
                    }
                }

                // An array whose events were all skipped is reported as null, the same as a
                // missing array.
                if (eventList.size() == 0) {
                    eventList = null;
                }
            }

            // sale, eventList and giveList are each null when absent, so this single test decides
            // whether any promotion exists.
            if (sale != null || eventList != null || giveList != null) {
                promotionInfo = new PromotionInfo();
                promotionInfo.setSale(sale);
                promotionInfo.setGiveList(giveList);
                promotionInfo.setEventList(eventList);
            }
        }
        return promotionInfo;
    }
}
