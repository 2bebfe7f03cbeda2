// Part of the stand-in for the Yougong backend (see ShopServer): the caller's orders (State.orders, the seed's and
// the ones checkout makes). shopping/order/getlistcount (the orders counted by status; none for a guest), getlist
// (a page of pn (an offset) and rn of the orders in a status, "" for all, newest first), get (an order's page),
// checkCancel (the question to ask before cancelling), cancel (an order not yet paid nor shipped is cancelled and
// its goods go back to stock), urgeOrder (hurries an order waiting to be sent), detail (the shipment: each line
// with what was signed for and whether a return may be asked for it, and the money).
//
// An order: order_id, uid, status (STATUSES, or "cancel"), address_id, lines [{sku_id, qty, price}], and as
// checkout writes them money, ship_money, coupon_money, cash_money, pay_type, pay_status (2 paid), ordered_at,
// remark. A return asked for a line is kept in the order's "afs" (sku_id -> the request, see AfterSalesApi), a
// review in its "comment" (see CommentApi).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class OrderApi implements ShopServer.Area {

    static final String[] STATUSES = {"waitPay", "send", "receipt", "comment", "complete"};
    private static final String[] STATUS_NAMES = {"待付款", "待发货", "待收货", "待评价", "已完成"};
    static final int NOT_LOGGED_IN = 1001;
    static final int ORDER_STATE = -10002;

    /** the orders hurried already */
    private final Set<String> urged = new HashSet<>();

    @Override
    public void register(ShopServer server) {
        server.route("shopping/order/getlistcount", this::counts);
        server.route("shopping/order/getlist", this::list);
        server.route("shopping/order/get", r -> orderPage(r, order(r)));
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
        for (JSONObject order : r.state().ordersOf(uid(r))) {
            if (status.isEmpty() || order.optString("status").equals(status)) {
                found.add(order);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("ordered_at"), a.optLong("ordered_at")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject order : Views.page(found, r.intParam("pn", 0), r.intParam("rn", 10))) {
            items.add(orderInfo(r, order));
        }
        return Views.obj("order_list", Views.array(items), "total", found.size());
    }

    private JSONObject checkCancel(Request r) throws Exception {
        JSONObject order = cancellable(r);
        return Views.obj("message", "确认取消订单" + order.getString("order_id") + "（¥" + Views.money(money(order)) + "）吗？");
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
        JSONObject order = order(r);
        if (!order.getString("status").equals("send")) {
            throw new ApiError(ORDER_STATE, "订单状态已变化，请刷新");
        }
        return Views.obj("msg", urged.add(order.getString("order_id")) ? "已为您催单，我们会尽快为您发货" : "您已催过单了，请耐心等待");
    }

    /** the shipment as ShipPageParser reads it: one delivery with the order's lines, and its money */
    private JSONObject shipment(Request r) throws Exception {
        JSONObject order = order(r);
        List<JSONObject> body = new ArrayList<>();
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            body.add(line(r, order, line));
        }
        JSONArray footer = new JSONArray().put(Views.obj("key", "商品金额", "value", "￥" + Views.money(goods(order))))
                .put(Views.obj("key", "实付金额", "value", "￥" + Views.money(money(order)), "flag", 2));
        return Views.obj("detail_list", new JSONArray().put(Views.obj(
                "title", Views.obj("key", "配送单号", "value", order.getString("order_id")),
                "body", Views.array(body), "footer", footer)));
    }

    /** the caller's order in the order_id parameter, if it may still be cancelled */
    private static JSONObject cancellable(Request r) throws Exception {
        JSONObject order = order(r);
        if (!extendStatus(order).getBoolean("can_cancel")) {
            throw new ApiError(ORDER_STATE, "订单已发货或已支付，不能取消");
        }
        return order;
    }

    static String uid(Request r) throws ApiError {
        if (r.uid() == null) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        return r.uid();
    }

    /** the caller's order in the order_id parameter */
    static JSONObject order(Request r) throws ApiError {
        JSONObject order = State.find(r.state().ordersOf(uid(r)), "order_id", r.param("order_id", ""));
        if (order == null) {
            throw new ApiError(ORDER_STATE, "订单不存在");
        }
        return order;
    }

    static boolean paid(JSONObject order) {
        return order.optInt("pay_status", 1) == 2;
    }

    /** whether the order has been delivered and signed for */
    static boolean signed(JSONObject order) {
        return order.optString("status").equals("comment") || order.optString("status").equals("complete");
    }

    static double goods(JSONObject order) {
        double goods = 0;
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            goods += line.optDouble("price") * line.optInt("qty");
        }
        return goods;
    }

    /** what the order costs: its money as checkout worked it out, or (a seed order) its goods */
    static double money(JSONObject order) {
        return order.has("money") ? order.optDouble("money") : goods(order);
    }

    static String statusName(JSONObject order) {
        int index = Arrays.asList(STATUSES).indexOf(order.optString("status"));
        return index < 0 ? "已取消" : STATUS_NAMES[index];
    }

    /** what the app may do with the order, as OrderInfoParser reads it */
    static JSONObject extendStatus(JSONObject order) {
        String status = order.optString("status");
        boolean paid = paid(order);
        boolean shipped = status.equals("receipt") || signed(order);
        return Views.obj("can_cancel", status.equals("waitPay") || status.equals("send") && !paid,
                "can_urge", status.equals("send"), "can_pay", !paid && (status.equals("waitPay") || status.equals("receipt")),
                "need_check_box", !paid && status.equals("receipt"), "can_confirm_receipt", paid && status.equals("receipt"),
                "can_comment", status.equals("comment"), "can_rebuy", signed(order) || status.equals("cancel"),
                "is_shipped", shipped);
    }

    /** an order as OrderInfoParser reads it */
    static JSONObject orderInfo(Request r, JSONObject order) throws JSONException {
        List<JSONObject> images = new ArrayList<>();
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            images.add(Views.image(r, r.state().product(line.optString("sku_id")).optString("image")));
        }
        double goods = goods(order);
        boolean onDelivery = order.optInt("pay_type", 2) == 1;
        return Views.obj("order_id", order.getString("order_id"), "uid", order.optString("uid"),
                "status_name", statusName(order), "pay_status", paid(order) ? 2 : 1, "pay_type", onDelivery ? 1 : 2,
                "pay_type_name", onDelivery ? "货到付款" : "在线支付",
                "pay_method", new JSONArray().put(Views.obj("type", onDelivery ? 1 : 2, "name", onDelivery ? "货到付款" : "在线支付")),
                "money", money(order), "origin_money", goods, "discounted_money", goods, "saled_money", goods,
                "ticket_coupon_money", order.optDouble("coupon_money", 0), "cash_money", order.optDouble("cash_money", 0),
                "ship_money", Views.money(order.optDouble("ship_money", 0)), "delivery_money", -1, "receipt_money", -1,
                "ordered_at", order.optLong("ordered_at"), "created_at", order.optLong("ordered_at"),
                "remark", order.optString("remark"), "sku_count", images.size(), "sub_order_count", 1,
                "img_list", Views.array(images), "extend_status", extendStatus(order),
                "address_info", State.find(r.state().addresses, "address_id", order.optString("address_id")));
    }

    /** an order's page as OrderPageParser reads it: its info, and the one delivery of it with its lines */
    static JSONObject orderPage(Request r, JSONObject order) throws JSONException {
        JSONObject info = orderInfo(r, order);
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            lines.add(line(r, order, line));
        }
        return Views.obj("order_info", info, "order_page_items",
                new JSONArray().put(Views.obj("order_info", info, "detail_list", Views.array(lines))));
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
