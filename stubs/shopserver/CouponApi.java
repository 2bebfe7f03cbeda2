// Part of the stand-in for the Yougong backend (see ShopServer): coupons (type "1") and cash coupons (type "2"),
// kept in State.coupons. promotion/coupon/getlist (the user's coupons of a type, usable ones (is_usable "1") or
// the others, a page of pn (an offset) and rn; at checkout, sku_list makes a coupon usable only when the
// order reaches its condition money), promotion/coupon/validate (redeems a code of seed-coupon.json's
// coupon_codes: its coupon is added once, a code already used is refused), promotion/coupon/getUnactivatedCouponList
// (the new-coupon popup: the user's new coupons, a redeemed one or a seed one marked is_new, each answered once).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CouponApi implements ShopServer.Area {

    static final int BAD_CODE = 1020;

    /** the codes redeemed so far */
    private final Set<String> redeemed = new HashSet<>();

    @Override
    public void register(ShopServer server) {
        server.route("promotion/coupon/getlist", this::list);
        server.route("promotion/coupon/validate", this::redeem);
        server.route("promotion/coupon/getUnactivatedCouponList", this::unseen);
    }

    /** the money of the order's lines (sku_list as the app sends it), or -1 outside checkout */
    private static double orderMoney(Request request) throws JSONException {
        String skuList = request.param("sku_list", null);
        if (skuList == null) {
            return -1;
        }
        double money = 0;
        for (JSONObject line : State.list(new JSONArray(skuList))) {
            JSONObject product = request.state().product(line.optString("sku_id"));
            // the checkout's sku_list is the cart's selection ({sku_id, selected}): the quantity is the cart line's
            int qty = line.has("qty") ? line.optInt("qty") : line.optInt("selected") == 1
                    ? request.state().cart(request.owner()).getOrDefault(line.optString("sku_id"), 0) : 0;
            money += product == null ? 0 : product.optDouble("price") * qty;
        }
        return money;
    }

    private static boolean valid(JSONObject coupon) {
        long now = System.currentTimeMillis() / 1000;
        return coupon.optLong("begin_at") <= now && now < coupon.optLong("end_at");
    }

    private static boolean usable(JSONObject coupon, double orderMoney) {
        return !coupon.optBoolean("is_used") && valid(coupon) && (orderMoney < 0 || orderMoney >= coupon.optDouble("condition"));
    }

    /** a coupon as CouponParser reads it */
    static JSONObject view(JSONObject coupon, double orderMoney) {
        double condition = coupon.optDouble("condition", 0);
        return Views.obj("coupon_id", coupon.optString("coupon_id"), "name", coupon.optString("name"),
                "value", Views.money(coupon.optDouble("value")), "condition", condition > 0 ? "满" + Math.round(condition) + "元可用" : "",
                "desc", coupon.optString("desc"), "begin_at", coupon.optLong("begin_at"), "end_at", coupon.optLong("end_at"),
                "is_able2use", usable(coupon, orderMoney), "is_mutex", coupon.optBoolean("is_mutex"),
                "is_used", coupon.optBoolean("is_used"), "is_valid", valid(coupon));
    }

    private JSONObject list(Request request) throws ApiError, JSONException {
        String uid = WalletApi.user(request).optString("uid");
        double orderMoney = orderMoney(request);
        List<JSONObject> able = new ArrayList<>();
        List<JSONObject> unable = new ArrayList<>();
        for (JSONObject coupon : State.filter(request.state().coupons, "uid", uid)) {
            if (coupon.optString("type").equals(request.param("type", "1"))) {
                (usable(coupon, orderMoney) ? able : unable).add(coupon);
            }
        }
        List<JSONObject> shown = "2".equals(request.param("is_usable")) ? unable : able;
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject coupon : Views.page(shown, request.intParam("pn", 0), request.intParam("rn", 10))) {
            page.add(view(coupon, orderMoney));
        }
        return Views.obj("coupon_list", Views.array(page), "total", shown.size(), "all_total", able.size() + unable.size(),
                "able_total", able.size(), "unable_total", unable.size());
    }

    /** the user's coupons the popup hasn't shown yet; they are shown now */
    private JSONObject unseen(Request request) throws ApiError {
        List<JSONObject> unseen = new ArrayList<>();
        for (JSONObject coupon : State.filter(request.state().coupons, "uid", WalletApi.user(request).optString("uid"))) {
            if (Boolean.TRUE.equals(coupon.remove("is_new"))) {
                unseen.add(view(coupon, -1));
            }
        }
        return Views.obj("coupon_list", Views.array(unseen), "total", unseen.size());
    }

    private JSONObject redeem(Request request) throws ApiError, JSONException {
        String uid = WalletApi.user(request).optString("uid");
        String code = request.param("coupon_code", "").trim();
        JSONObject template = State.find(State.list(request.state().seed.optJSONArray("coupon_codes")), "code", code);
        if (template == null || !template.optString("type").equals(request.param("type", "1"))) {
            throw new ApiError(BAD_CODE, "兑换码无效");
        }
        if (!redeemed.add(code)) {
            throw new ApiError(BAD_CODE, "兑换码已被使用");
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject coupon = new JSONObject(template.toString());
        coupon.remove("code");
        coupon.remove("days");
        coupon.put("coupon_id", "c" + code).put("uid", uid).put("begin_at", now)
                .put("end_at", now + template.optLong("days") * 86400).put("is_used", false).put("is_new", true);
        request.state().coupons.add(coupon);
        return view(coupon, orderMoney(request));
    }
}
