/*
 * Parses the "give_list" array into a GiveList of buy-N-get-gift promotions, keeping only those
 * active at the current server time. parseGive reads the time window and real_give_qty from each
 * entry, the promo terms from promo_detail and the gift item from its nested give_sku_info, then
 * builds a Give only when every check passes. Weigh info and images are parsed in their own try
 * blocks, so a failure there leaves that field null without dropping the gift. An empty result is
 * returned as null.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.bean.WeighInfoBean;
import com.zenterix.yougong.tool.ColorUtils;
import com.zenterix.yougong.tool.ServerTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠品列表解析器，只保留当前有效期内的赠品
 */
public class GiveListParser extends BaseJsonParser<GiveList> {
    public GiveListParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    private GiveList.Give parseGive(JSONObject obj) throws JSONException {
        GiveList.Give give = null;
        if (obj != null) {
            // Server time is divided by 1000 before it is compared with begin_at and end_at, so
            // those values must be in the same unit as the result.
            long now = ServerTime.getServerTime() / 1000;
            long begin_at = getLong(obj, "begin_at");
            long end_at = getLong(obj, "end_at");


            float real_give_qty = getFloat(obj, "real_give_qty");

            JSONObject promoDetail = getJSONObject(obj, "promo_detail");
            JSONObject tag = getJSONObject(obj, "tag");

            // These defaults make an entry without promo_detail or give_sku_info fail the check
            // below: quantities of -1 are not above zero and name stays null.
            int buy_qty = -1;
            String sku_id = null;
            int give_qty = -1;
            String name = null;
            String saleUnitName = null;
            float price = -1;
            String tagColor = null;
            int inventoryNum = 0;
            int isWeightGoods = 0;
            float weightQty = 0;
            WeighInfoBean weighInfo = null;
            ImageList imageList = null;
            String skuName = null;
            if (promoDetail != null) {
                buy_qty = getInt(promoDetail, "buy_qty");
                sku_id = getString(promoDetail, "give_sku_id");
                give_qty = getInt(promoDetail, "give_qty");
                JSONObject give_sku_info = getJSONObject(promoDetail, "give_sku_info");
                if (give_sku_info != null) {
                    name = getString(give_sku_info, "name");
                    skuName=getString(give_sku_info,"sku_name");
                    price = getFloat(give_sku_info, "price");
                    saleUnitName = getString(give_sku_info, "sale_unit_name");
                    inventoryNum = getInt(give_sku_info, "inventory_num");
                    weightQty = getFloat(give_sku_info, "weigh_qty");
                    isWeightGoods = getInt(give_sku_info, "is_weighing_goods");
                    try {
                        weighInfo = new WeighInfoParser().parse(getJSONObject(give_sku_info, "weigh_info"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // ImageListParser is given the whole give_sku_info object, not a nested
                        // field.
                        imageList = new ImageListParser().parse(give_sku_info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (tag != null) {
                tagColor = getString(tag, "bgcolor");
            }



            // The window is half-open, from begin_at inclusive to end_at exclusive: with begin 100
            // and end 200, a now of 200 drops the gift. Both quantities must be positive and both
            // name and sku_id non-empty.
            if (begin_at <= now && now < end_at && buy_qty > 0 && give_qty > 0 && !TextUtils.isEmpty(name)&&!TextUtils.isEmpty(sku_id)) {
                give = new GiveList.Give();
                give.setSkuId(sku_id);
                give.setBeginAt(begin_at);
                give.setEndAt(end_at);
                give.setBuyQty(buy_qty);
                give.setGiveQty(give_qty);
                // The multiplier text is shown only above one: give_qty 3 gives "X3", while
                // give_qty 1 gives null.
                give.setText4(give_qty > 1 ? "X" + give_qty : null);
                give.setName(name);
                give.setSkuName(skuName);
                give.setInventoryNum(inventoryNum);
                give.setWeighInfo(weighInfo);
                give.setIsWeightGoods(isWeightGoods);
                give.setWeighQty(weightQty);
                give.setPrice(price);
                // A missing tag object leaves tagColor null, and that null is passed to
                // ColorUtils.parseColor as it is.
                give.setBgColor(ColorUtils.parseColor(tagColor));
                give.setRealGiveQty(real_give_qty);
                give.setSaleUnitName(saleUnitName);
                give.setImageList(imageList);
                // The tag text means "buy N, get a gift"; for example, buy_qty 2 gives "买2即赠".
                give.setTagName("买" + buy_qty + "即赠");
            }
        }
        return give;
    }

    @Override
    public GiveList parse(JSONObject src) throws JSONException {
        if (src != null) {
            JSONArray giveArray = getJSONArray(src, "give_list");
            int length = getLength(giveArray);
            if (length > 0) {
                GiveList giveList = new GiveList();
                for (int i = 0; i < giveArray.length(); i++) {
                    GiveList.Give give = parseGive(getJSONObject(giveArray, i));
                    if (give != null) {
                        giveList.add(give);
                    }
                }
                // If every entry is expired or invalid, the result is null, the same as a missing
                // list.
                return giveList.size() == 0 ? null : giveList;
            }
        }
        return null;
    }
}
