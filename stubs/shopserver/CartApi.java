// Part of the stand-in for the Yougong backend (see ShopServer): the cart, kept in State.carts (sku_id -> qty of
// each owner). shopping/cart/agg (the money and the quantity of the caller's cart lines, from the products'
// prices), updateCart (sets the quantity of each sku sent, 0 takes the line out; answers the whole cart),
// calpricev2 (the cart page: the lines sold now with their totals, the coupon and freight tips, and the lines
// that can't be bought now; the selection sent is remembered; an empty cart is an error, and the app shows
// the recommendations instead), recommend (products in stock that aren't in the
// cart, best sellers first), check (the selected lines can be ordered). The rules (minimum order, freight) are
// seed-cart.json's cart_rules.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CartApi implements ShopServer.Area {

    static final int OUT_OF_STOCK = -10000;
    static final int CART_EMPTY = -10001;
    private static final int RECOMMENDED = 6;

    /** owner -> the sku ids of the lines the owner has unselected (a new line is selected) */
    private final Map<String, Set<String>> unselected = new HashMap<>();

    @Override
    public void register(ShopServer server) {
        server.route("shopping/cart/agg", this::money);
        server.route("shopping/cart/updateCart", this::update);
        server.route("shopping/cart/calpricev2", this::page);
        server.route("shopping/cart/recommend", this::recommend);
        server.route("shopping/cart/check", this::check);
    }

    private JSONObject money(Request request) {
        double money = 0;
        int num = 0;
        for (Map.Entry<String, Integer> line : request.state().cart(request.owner()).entrySet()) {
            JSONObject product = request.state().product(line.getKey());
            if (product != null) {
                money += product.optDouble("price") * line.getValue();
                num += line.getValue();
            }
        }
        return Views.obj("money", Views.money(money), "num", num);
    }

    private JSONObject update(Request request) throws JSONException, ApiError {
        Map<String, Integer> cart = request.state().cart(request.owner());
        for (JSONObject item : State.list(new JSONArray(request.param("cart_sku_list", "[]")))) {
            String skuId = item.optString("sku_id");
            if (request.state().product(skuId) == null) {
                throw new ApiError(OUT_OF_STOCK, "商品不存在");
            }
            int qty = item.optInt("qty");
            if (qty > 0) {
                cart.put(skuId, qty);
            } else {
                cart.remove(skuId);
            }
        }
        List<JSONObject> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> line : cart.entrySet()) {
            lines.add(Views.obj("sku_id", line.getKey(), "qty", String.valueOf(line.getValue()),
                    "selected", selected(request, line.getKey()) ? "1" : "0"));
        }
        return Views.obj("cart_list", Views.array(lines));
    }

    private JSONObject page(Request request) throws JSONException, ApiError {
        State state = request.state();
        if (state.cart(request.owner()).isEmpty()) {
            throw new ApiError(CART_EMPTY, "购物车还是空的");
        }
        select(request, request.param("sku_list", "[]"));
        Map<String, Integer> selected = new LinkedHashMap<>();
        List<JSONObject> items = new ArrayList<>();
        List<JSONObject> invalid = new ArrayList<>();
        boolean wrongQty = false;
        for (Map.Entry<String, Integer> line : state.cart(request.owner()).entrySet()) {
            JSONObject p = state.product(line.getKey());
            boolean chosen = selected(request, line.getKey());
            JSONObject item = Views.product(request, p).put("shopping_car_buy",
                    Views.obj("qty", line.getValue(), "selected", chosen ? 1 : 0));
            if (p.optInt("stock") <= 0) {
                invalid.add(item);
                continue;
            }
            items.add(item);
            if (chosen) {
                selected.put(line.getKey(), line.getValue());
                wrongQty |= quantityError(p, line.getValue()) != null;
            }
        }
        JSONObject rules = state.seed.getJSONObject("cart_rules");
        double goods = goods(state, selected);
        JSONObject coupon = CheckoutApi.bestCoupon(request, goods);
        double freight = CheckoutApi.freight(state, goods);
        JSONObject price = Views.obj("total_price", goods, "freight_price", freight,
                "coupon_price", coupon == null ? 0 : coupon.optDouble("value"), "discount_price", 0,
                "pay_price", CheckoutApi.money(goods, coupon == null ? 0 : coupon.optDouble("value"), freight),
                "min_delivery_price", rules.optDouble("min_delivery"),
                "can_settle", !selected.isEmpty() && !wrongQty && goods >= rules.optDouble("min_delivery") ? 1 : 0);
        return Views.obj("version", System.currentTimeMillis(), "price_info", price,
                "group_list", new JSONArray().put(Views.obj("item_list", Views.array(items))),
                "invalid_shopping_cart_page", Views.array(invalid),
                "coupon_tips", CheckoutApi.couponTips(request, goods),
                "freight_tips", freight > 0 ? tips("还差¥" + Views.money(rules.optDouble("free_freight") - goods) + "免运费") : null);
    }

    private JSONObject recommend(Request request) {
        Map<String, Integer> cart = request.state().cart(request.owner());
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject p : request.state().products) {
            if (!cart.containsKey(p.optString("sku_id")) && p.optInt("stock") > 0) {
                products.add(p);
            }
        }
        products.sort((a, b) -> b.optInt("sales") - a.optInt("sales"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : Views.page(products, 0, RECOMMENDED)) {
            items.add(Views.product(request, p));
        }
        return Views.obj("item_list", Views.array(items));
    }

    private JSONObject check(Request request) throws JSONException, ApiError {
        select(request, request.param("sku_list", "[]"));
        checkLines(request.state(), selectedLines(request, request.param("sku_list", "[]")));
        return null;
    }

    /** the cart lines (in the cart's order) that a sku list the app sends ([{sku_id, selected}]) selects */
    static Map<String, Integer> selectedLines(Request request, String skuList) throws JSONException {
        Set<String> selected = new HashSet<>();
        for (JSONObject item : State.list(new JSONArray(skuList.isEmpty() ? "[]" : skuList))) {
            if (item.optInt("selected") == 1) {
                selected.add(item.optString("sku_id"));
            }
        }
        Map<String, Integer> lines = new LinkedHashMap<>(request.state().cart(request.owner()));
        lines.keySet().retainAll(selected);
        return lines;
    }

    /** an error when there's nothing to order or a line can't be ordered in its quantity */
    static void checkLines(State state, Map<String, Integer> lines) throws ApiError {
        if (lines.isEmpty()) {
            throw new ApiError(OUT_OF_STOCK, "请选择商品");
        }
        for (Map.Entry<String, Integer> line : lines.entrySet()) {
            JSONObject p = state.product(line.getKey());
            String error = quantityError(p, line.getValue());
            if (error != null) {
                throw new ApiError(OUT_OF_STOCK, p.optString("name") + error);
            }
        }
    }

    private static String quantityError(JSONObject p, int qty) {
        if (qty > p.optInt("stock")) {
            return "库存不足，仅可购买" + p.optInt("stock") + p.optString("unit");
        }
        return qty < p.optInt("moq", 1) ? p.optInt("moq", 1) + p.optString("unit") + "起订" : null;
    }

    static double goods(State state, Map<String, Integer> lines) {
        double goods = 0;
        for (Map.Entry<String, Integer> line : lines.entrySet()) {
            goods += state.product(line.getKey()).optDouble("price") * line.getValue();
        }
        return goods;
    }

    /** a tip line as the app's tips parser reads it: [{txt, color}] */
    static JSONArray tips(String text) {
        return new JSONArray().put(Views.obj("txt", text, "color", "FFFF6600"));
    }

    private boolean selected(Request request, String skuId) {
        return !unselected.computeIfAbsent(request.owner(), o -> new HashSet<>()).contains(skuId);
    }

    private void select(Request request, String skuList) throws JSONException {
        Set<String> off = unselected.computeIfAbsent(request.owner(), o -> new HashSet<>());
        for (JSONObject item : State.list(new JSONArray(skuList.isEmpty() ? "[]" : skuList))) {
            if (item.optInt("selected") == 1) {
                off.remove(item.optString("sku_id"));
            } else {
                off.add(item.optString("sku_id"));
            }
        }
    }
}
