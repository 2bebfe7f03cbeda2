// Part of the stand-in for the Yougong backend (see ShopServer): the caller's orders (State.orders, the seed's and
// the ones checkout makes; CheckoutApi answers an order's page, shopping/order/get, and holds the order's view).
// shopping/order/getlistcount (the orders counted by status; none for a guest), getlist (a page of pn (an offset)
// and rn of the orders in a status, "" for all, newest first), checkCancel (the question to ask before
// cancelling), cancel (an order not yet paid nor shipped is cancelled: status "cancel", its goods back in stock),
// urgeOrder (hurries an order waiting to be sent), detail (the shipment: each line with what was signed for and
// whether a return may be asked for it, and the money). A return asked for a line is kept in the order's "afs"
// (sku_id -> the request, see AfterSalesApi), a review in its "comment" (see CommentApi).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class OrderApi implements ShopServer.Area {

    static final String[] STATUSES = {"waitPay", "send", "receipt", "comment", "complete"};

    /** the orders hurried already */
    private final Set<String> urged = new HashSet<>();

    @Override
    public void register(ShopServer server) {
        server.route("shopping/order/getlistcount", this::counts);
        server.route("shopping/order/getlist", this::list);
        server.route("shopping/order/checkCancel", this::checkCancel);
        server.route("shopping/order/cancel", this::cancel);
        server.route("shopping/order/urgeOrder", this::urge);
        server.route("shopping/order/detail", this::shipment);
    }

    private JSONObject counts(Request request) throws JSONException {
        String uid = request.uid();
        List<JSONObject> orders = uid == null ? List.of() : request.state().ordersOf(uid);
        JSONObject counts = new JSONObject();
        for (String status : STATUSES) {
            int count = 0;
            for (JSONObject order : orders) {
                if (order.optString("status").equals(status)) {
                    count++;
                }
            }
            counts.put(status, count);
        }
        return counts;
    }

    private JSONObject list(Request r) throws Exception {
        String status = r.param("status", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : r.state().ordersOf(WalletApi.user(r).optString("uid"))) {
            if (status.isEmpty() || order.optString("status").equals(status)) {
                found.add(order);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("ordered_at"), a.optLong("ordered_at")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject order : Views.page(found, r.intParam("pn", 0), r.intParam("rn", 10))) {
            items.add(CheckoutApi.orderInfo(r, order, false));
        }
        return Views.obj("order_list", Views.array(items), "total", found.size());
    }

    private JSONObject checkCancel(Request r) throws Exception {
        JSONObject order = cancellable(r);
        return Views.obj("message", "确认取消订单" + order.getString("order_id") + "（¥" + Views.money(CheckoutApi.orderMoney(order)) + "）吗？");
    }

    private JSONObject cancel(Request r) throws Exception {
        JSONObject order = cancellable(r);
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            JSONObject product = r.state().product(line.getString("sku_id"));
            product.put("stock", product.optInt("stock") + line.getInt("qty"));
        }
        order.put("status", "cancel");
        return null;
    }

    private JSONObject urge(Request r) throws Exception {
        JSONObject order = CheckoutApi.order(r);
        if (!order.getString("status").equals("send")) {
            throw new ApiError(CheckoutApi.ORDER_STATE, "订单状态已变化，请刷新");
        }
        return Views.obj("msg", urged.add(order.getString("order_id")) ? "已为您催单，我们会尽快为您发货" : "您已催过单了，请耐心等待");
    }

    /** the shipment as ShipPageParser reads it: one delivery with the order's lines, and its money */
    private JSONObject shipment(Request r) throws Exception {
        JSONObject order = CheckoutApi.order(r);
        List<JSONObject> body = new ArrayList<>();
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            body.add(line(r, order, line));
        }
        JSONArray footer = new JSONArray().put(Views.obj("key", "商品金额", "value", "￥" + Views.money(CheckoutApi.goods(order))))
                .put(Views.obj("key", "实付金额", "value", "￥" + Views.money(CheckoutApi.orderMoney(order)), "flag", 2));
        return Views.obj("detail_list", new JSONArray().put(Views.obj(
                "title", Views.obj("key", "配送单号", "value", order.getString("order_id")),
                "body", Views.array(body), "footer", footer)));
    }

    /** the caller's order in the order_id parameter, if it may still be cancelled */
    private static JSONObject cancellable(Request r) throws Exception {
        JSONObject order = CheckoutApi.order(r);
        if (CheckoutApi.orderInfo(r, order, false).getJSONObject("extend_status").getInt("can_cancel") != 1) {
            throw new ApiError(CheckoutApi.ORDER_STATE, "订单已发货或已支付，不能取消");
        }
        return order;
    }

    /** whether the order has been delivered and signed for */
    static boolean signed(JSONObject order) {
        return order.optString("status").equals("comment") || order.optString("status").equals("complete");
    }

    /** a line of an order as OrderProductParser reads it; a return may be asked for a line signed for */
    static JSONObject line(Request r, JSONObject order, JSONObject line) throws JSONException {
        JSONObject p = r.state().product(line.optString("sku_id"));
        double price = line.optDouble("price");
        JSONObject afs = order.optJSONObject("afs");
        JSONObject asked = afs == null ? null : afs.optJSONObject(p.optString("sku_id"));
        return Views.obj("order_id", order.optString("order_id"), "sku_id", p.optString("sku_id"),
                "sku_name", p.optString("name"), "qty", line.optInt("qty"), "detail_qty", String.valueOf(line.optInt("qty")),
                "price", price, "origin_price", price, "saled_price", price, "money", price * line.optInt("qty"),
                "img_list", new JSONArray().put(Views.image(r, p.optString("image"))),
                "is_afs_apply", signed(order) && r.state().tactic.optInt("return_open") == 1,
                "is_view_afs_apply", asked != null && !asked.optBoolean("withdrawn"));
    }
}
