// Part of the stand-in for the Yougong backend (see ShopServer): promotions and the flash sale, from the seed's
// "promotions" and "seckill" (seed-promotion.json). promotion/activity/getinfo (a promotion's head and a page
// of its products, each carrying the promotion), promotion/activity/remind (the timed popup the tactic's
// interval_call points at: the first promotion running now), promotion/activity/getkillinfo (the flash sale's
// time slots that haven't ended, each upcoming (1) or running (2); a slot's from/to are seconds from the server's
// start), promotion/activity/getkillitemlist (a page of a slot's products with the flash price, the stock left
// and the caller's grab state), promotion/activity/killing (grabs one: the stock goes down and the product goes
// into the caller's cart).
package shopserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PromotionApi implements ShopServer.Area {

    static final int PROMOTION_GONE = 3001;

    private final long start = System.currentTimeMillis() / 1000;
    /** time_id/sku_id -> the flash stock left */
    private final Map<String, Integer> left = new HashMap<>();
    /** owner/time_id/sku_id of each grab */
    private final Set<String> grabbed = new HashSet<>();

    @Override
    public void register(ShopServer server) {
        server.route("promotion/activity/getinfo", this::promotion);
        server.route("promotion/activity/remind", this::remind);
        server.route("promotion/activity/getkillinfo", this::seckillInfo);
        server.route("promotion/activity/getkillitemlist", this::seckillItems);
        server.route("promotion/activity/killing", this::grab);
        for (JSONObject slot : State.list(seckill(server.getState()).optJSONArray("slots"))) {
            for (JSONObject item : State.list(slot.optJSONArray("items"))) {
                left.put(slot.optString("time_id") + "/" + item.optString("sku_id"), item.optInt("stock"));
            }
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject seckill(State state) {
        return state.seed.optJSONObject("seckill");
    }

    private JSONObject promotion(Request request) throws ApiError, JSONException {
        JSONObject promotion = State.find(State.list(request.state().seed.optJSONArray("promotions")), "id",
                request.param("activity_id", ""));
        if (promotion == null) {
            throw new ApiError(PROMOTION_GONE, "活动已下架");
        }
        String id = promotion.getString("id");
        List<JSONObject> products = new ArrayList<>();
        for (int i = 0; i < promotion.getJSONArray("skus").length(); i++) {
            products.add(request.state().product(promotion.getJSONArray("skus").getString(i)));
        }
        JSONObject event = Views.obj("id", id, "name", promotion.getString("name"), "promo_type", promotion.getInt("promo_type"),
                "bgcolor", "#ff5a00", "is_target", promotion.getString("is_target"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject product : Views.page(products, request.intParam("pn", 0), request.intParam("rn", 10))) {
            JSONObject item = Views.product(request, product);
            item.put("activity_key", id).put("is_target", promotion.getString("is_target"))
                    .put("promo_type", promotion.getString("promo_type"))
                    .put("promo_info", Views.obj("activity_list", Views.array(List.of(event))));
            items.add(item);
        }
        return Views.obj("id", id, "is_target", promotion.getString("is_target"), "name", promotion.getString("name"),
                "description", promotion.getString("description"), "begin_at", promotion.getLong("begin_at"),
                "end_at", promotion.getLong("end_at"), "img_info", Views.image(request, promotion.getString("image")),
                "item_list", Views.array(items), "total", products.size());
    }

    private JSONObject remind(Request request) {
        for (JSONObject promotion : State.list(request.state().seed.optJSONArray("promotions"))) {
            if (promotion.optLong("begin_at") <= now() && now() < promotion.optLong("end_at")) {
                return Views.obj("tips", promotion.optString("name") + "进行中，点击查看", "jump_type", 2,
                        "info", promotion.optString("id"));
            }
        }
        return new JSONObject();
    }

    private JSONObject seckillInfo(Request request) {
        JSONObject seckill = seckill(request.state());
        if (!seckill.optString("activity_id").equals(request.param("activity_id"))) {
            return Views.obj("activity_id", request.param("activity_id"), "status", "1");
        }
        List<JSONObject> times = new ArrayList<>();
        for (JSONObject slot : State.list(seckill.optJSONArray("slots"))) {
            long begin = start + slot.optLong("from");
            long end = start + slot.optLong("to");
            if (end > now()) {
                Date day = new Date(begin * 1000);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date = dateFormat.format(day);
                times.add(Views.obj("time_id", slot.optString("time_id"), "name", new SimpleDateFormat("HH:mm").format(day),
                        "date_time", date, "is_today", date.equals(dateFormat.format(new Date())) ? "1" : "0",
                        "date_week", new SimpleDateFormat("M月d日").format(day), "process_status", begin > now() ? 1 : 2,
                        "begin_at", String.valueOf(begin), "end_at", String.valueOf(end)));
            }
        }
        return Views.obj("activity_id", seckill.optString("activity_id"), "name", seckill.optString("name"),
                "promo_type", "5", "promo_type_name", "秒杀", "status", "0", "time_list", Views.array(times));
    }

    private JSONObject slot(Request request) throws ApiError {
        JSONObject slot = State.find(State.list(seckill(request.state()).optJSONArray("slots")), "time_id",
                request.param("time_id", ""));
        if (slot == null || !seckill(request.state()).optString("activity_id").equals(request.param("activity_id"))) {
            throw new ApiError(PROMOTION_GONE, "活动已下架");
        }
        return slot;
    }

    /** 1 not started, 2 can be grabbed, 3 grabbed by the caller, 4 sold out */
    private String killStatus(Request request, JSONObject slot, String skuId) {
        String key = slot.optString("time_id") + "/" + skuId;
        if (start + slot.optLong("from") > now()) {
            return "1";
        }
        return grabbed.contains(request.owner() + "/" + key) ? "3" : left.get(key) == 0 ? "4" : "2";
    }

    private JSONObject seckillItems(Request request) throws ApiError, JSONException {
        JSONObject slot = slot(request);
        List<JSONObject> all = State.list(slot.optJSONArray("items"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject flash : Views.page(all, request.intParam("pn", 0), request.intParam("rn", 10))) {
            String skuId = flash.getString("sku_id");
            int stock = flash.getInt("stock");
            int leftNow = left.get(slot.optString("time_id") + "/" + skuId);
            JSONObject item = Views.product(request, request.state().product(skuId));
            item.getJSONObject("sku_info").put("sku_kill_status", killStatus(request, slot, skuId));
            item.getJSONObject("sale_info").put("inventory_num", leftNow).put("order_limit", 1);
            item.put("promo_info", Views.obj("sale", Views.obj("promo_type", 5,
                    "promo_detail", Views.obj("promo_price", flash.getDouble("price"), "order_limit", 1),
                    "begin_at", start + slot.optLong("from"), "end_at", start + slot.optLong("to"),
                    "kill_process", stock == 0 ? 100 : (stock - leftNow) * 100 / stock)));
            items.add(item);
        }
        return Views.obj("item_list", Views.array(items), "total", all.size(),
                "tips", seckill(request.state()).optString("tips"));
    }

    private JSONObject grab(Request request) throws ApiError {
        JSONObject slot = slot(request);
        String skuId = request.param("sku_id", "");
        String key = slot.optString("time_id") + "/" + skuId;
        if (!left.containsKey(key)) {
            throw new ApiError(ProductApi.NO_PRODUCT, "商品不存在");
        }
        String status = killStatus(request, slot, skuId);
        int qty = 0;
        if ("2".equals(status)) {
            left.put(key, left.get(key) - 1);
            grabbed.add(request.owner() + "/" + key);
            request.state().cart(request.owner()).merge(skuId, 1, Integer::sum);
            status = "3";
            qty = 1;
        }
        return Views.obj("sku_kill_sign", key, "sku_kill_status", status, "sku_kill_qty", qty, "kill_message", "");
    }
}
