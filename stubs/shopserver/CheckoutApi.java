// Part of the stand-in for the Yougong backend (see ShopServer): checkout and payment of orders (State.orders).
// shopping/order/prepare (the order the selected cart lines would make: goods, the chosen or best coupon, cash
// coupons, freight, the store it goes to, a checkout code), check (the lines can still be ordered), init (makes
// the order from the cart lines, takes them out of the cart and the stock; pay type 1 on delivery, 2 online; a
// store keeps the freight protocol once ticked), payPage, pay (wallet: the 6-digit payment password and the
// balance; Alipay/WeChat: the SDK's order string, whose notify_url the payment service calls when paid),
// isPaySuccess, paysucc, receipt (a paid order received), dodelaypay (received, paid later), get (an order's
// page). pay/alipay/notify stands in for Alipay's server telling the backend that a trade was paid. The coupons
// are State.coupons; an order uses up its coupons, a wallet payment is a WalletApi.trade.
//
// An order: order_id, uid, status (OrderApi.STATUSES), address_id, lines [{sku_id, qty, price}], goods_money,
// coupon_ids, coupon_money, cash_money, ship_money, money (to pay), pay_type (1 on delivery, 2 online),
// pay_status (1 unpaid, 2 paid), paid_by, ordered_at, remark, delivery_date_type, delivery_send_type, invoice.
// Seed orders may hold only the first five; the rest follows from their lines.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CheckoutApi implements ShopServer.Area {

    static final int ORDER_STATE = -10002;
    static final int MONEY_CHANGED = -10017;
    static final int WRONG_PAY_PASSWORD = -20001;
    static final int LOW_BALANCE = -20002;
    static final int NOT_PAID = -20003;

    private static final String[] STATUS_NAMES = {"待付款", "待发货", "待收货", "待评价", "已完成"};
    private static final JSONObject ON_DELIVERY = Views.obj("type", 1, "name", "货到付款", "code", "cod", "tips", "送货上门后付款");
    private static final JSONObject ONLINE = Views.obj("type", 2, "name", "在线支付", "code", "online");

    /** the checkout codes prepare gave out; init takes one */
    private final Set<String> codes = new HashSet<>();

    @Override
    public void register(ShopServer server) {
        server.route("shopping/order/prepare", this::prepare);
        server.route("shopping/order/check", this::check);
        server.route("shopping/order/init", this::init);
        server.route("shopping/order/payPage", r -> orderInit(r, order(r)));
        server.route("shopping/order/pay", this::pay);
        server.route("shopping/order/isPaySuccess", this::isPaid);
        server.route("shopping/order/paysucc", this::paySuccess);
        server.route("shopping/order/receipt", this::receipt);
        server.route("shopping/order/dodelaypay", this::delayPay);
        server.route("shopping/order/get", r -> orderPage(r, order(r), false));
        server.route("pay/alipay/notify", this::alipayNotify);
    }

    private JSONObject prepare(Request r) throws Exception {
        JSONObject draft = draft(r, r.intParam("use_coupon", 1) == 1, r.intParam("use_cash_coupon", 1) == 1);
        String code = "k" + UUID.randomUUID().toString().replace("-", "");
        codes.add(code);
        List<JSONObject> cash = coupons(r, draft.getJSONArray("coupon_ids"), "2");
        return orderPage(r, draft, true).put("code", code).put("config", r.state().seed.opt("address_config")).put("is_view_invoice", 1)
                .put("coupon_list", Views.array(coupons(r, draft.getJSONArray("coupon_ids"), "1")))
                .put("cash_coupon_list", Views.array(cash)).put("cash_coupon_count", cash.size())
                .put("cash_coupon_sum", draft.getDouble("cash_money"));
    }

    private JSONObject check(Request r) throws Exception {
        CartApi.checkLines(r.state(), CartApi.selectedLines(r, r.param("sku_list", "")));
        return null;
    }

    private JSONObject init(Request r) throws Exception {
        if (!codes.contains(r.param("code", ""))) {
            throw new ApiError(ORDER_STATE, "订单已提交，请勿重复提交");
        }
        JSONObject order = draft(r, false, false);
        if (!order.has("address_id")) {
            throw new ApiError(ORDER_STATE, "请选择收货地址");
        }
        if (Math.abs(order.getDouble("money") - Double.parseDouble(r.param("money", "0"))) > 0.005) {
            throw new ApiError(MONEY_CHANGED, "订单金额有变化，请重新确认");
        }
        codes.remove(r.param("code"));
        for (JSONObject coupon : r.state().coupons) {
            if (ids(order.getJSONArray("coupon_ids")).contains(coupon.optString("coupon_id"))) {
                coupon.put("is_used", true);
            }
        }
        int payType = r.intParam("pay_type", 1);
        order.put("order_id", nextOrderId(r.state())).put("status", payType == 2 ? "waitPay" : "send")
                .put("pay_type", payType).put("pay_status", 1).put("ordered_at", System.currentTimeMillis() / 1000)
                .put("remark", r.param("remark", "")).put("invoice", r.param("invoice", ""))
                .put("delivery_date_type", r.intParam("delivery_date_type", 0))
                .put("delivery_send_type", r.intParam("delivery_send_type", 0));
        if ("1".equals(r.param("is_send_protocol"))) {
            State.find(r.state().addresses, "address_id", order.getString("address_id")).put("is_send_protocol", 1);
        }
        Map<String, Integer> cart = r.state().cart(r.owner());
        for (JSONObject line : State.list(order.getJSONArray("lines"))) {
            JSONObject product = r.state().product(line.getString("sku_id"));
            product.put("stock", product.getInt("stock") - line.getInt("qty"));
            cart.remove(line.getString("sku_id"));
        }
        r.state().orders.add(order);
        return orderInit(r, order);
    }

    private JSONObject pay(Request r) throws Exception {
        JSONObject order = order(r);
        if (order.optInt("pay_status", 1) == 2) {
            throw new ApiError(ORDER_STATE, "订单已支付");
        }
        JSONObject details = new JSONObject(r.param("pay_details", "{}"));
        double money = orderMoney(order);
        JSONObject detail = Views.obj("module", details.keys().next(), "money", Views.money(money));
        if (details.has("wallet")) {
            JSONObject user = r.user();
            if (!user.has("pay_password")) {
                throw new ApiError(WRONG_PAY_PASSWORD, "请先设置支付密码");
            }
            if (!user.optString("pay_password").equals(r.param("password"))) {
                throw new ApiError(WRONG_PAY_PASSWORD, "支付密码错误");
            }
            if (user.optDouble("wallet") < money) {
                throw new ApiError(LOW_BALANCE, "钱包余额不足");
            }
            WalletApi.trade(r.state(), user, -money, 2, "订单支付", order.getString("order_id"));
            paid(order, "wallet");
        } else if (details.has("alipay")) {
            detail.put("result", "out_trade_no=" + order.getString("order_id") + "&total_amount=" + Views.money(money)
                    + "&notify_url=" + r.url("pay/alipay/notify"));
        } else {
            // The prepay id here is just "wx" plus the order id, and the sign is a fixed string.
            // In WeChat Pay, the prepay id comes from WeChat's own order call and the sign is
            // computed over these fields, so the app gets no order that WeChat knows of.
            detail.put("result", Views.obj("prepayid", "wx" + order.getString("order_id"), "noncestr", UUID.randomUUID().toString(),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "stand-in",
                    "appid", "wxyougong", "partnerid", "yougong"));
        }
        return Views.obj("pay_details", new JSONArray().put(detail));
    }

    /**
     * This stub marks the order paid on any request that carries a known out_trade_no and
     * TRADE_SUCCESS. It neither verifies a signature nor compares the amount. Alipay's
     * asynchronous notifications are signed, and a receiving server is expected to verify them.
     */
    private JSONObject alipayNotify(Request r) throws JSONException {
        JSONObject order = State.find(r.state().orders, "order_id", r.param("out_trade_no", ""));
        if (order != null && "TRADE_SUCCESS".equals(r.param("trade_status"))) {
            paid(order, "alipay");
        }
        return null;
    }

    private JSONObject isPaid(Request r) throws Exception {
        if (order(r).optInt("pay_status", 1) != 2) {
            throw new ApiError(NOT_PAID, "订单未支付");
        }
        return null;
    }

    private JSONObject paySuccess(Request r) throws Exception {
        JSONObject order = order(r);
        isPaid(r);
        return Views.obj("pay_details", new JSONArray().put(Views.obj("module", order.getString("paid_by"),
                "money", Views.money(orderMoney(order)))));
    }

    private JSONObject receipt(Request r) throws Exception {
        JSONObject order = received(r);
        if (order.optInt("pay_status", 1) != 2) {
            throw new ApiError(ORDER_STATE, "订单未支付，请确认收货并付款");
        }
        order.put("status", "comment");
        return null;
    }

    private JSONObject delayPay(Request r) throws Exception {
        received(r).put("status", "comment");
        return null;
    }

    /** the caller's order in the order_id parameter, waiting to be received */
    private JSONObject received(Request r) throws Exception {
        JSONObject order = order(r);
        if (!order.getString("status").equals("receipt")) {
            throw new ApiError(ORDER_STATE, "订单状态已变化，请刷新");
        }
        return order;
    }

    /** a payment came in: a waiting order goes to be sent, a delivered one is received with it */
    private static void paid(JSONObject order, String by) throws JSONException {
        order.put("pay_status", 2).put("paid_by", by);
        if (order.getString("status").equals("waitPay")) {
            order.put("status", "send");
        } else if (order.getString("status").equals("receipt")) {
            order.put("status", "comment");
        }
    }

    /** the caller's order in the order_id parameter */
    static JSONObject order(Request r) throws ApiError {
        JSONObject order = State.find(r.state().ordersOf(login(r)), "order_id", r.param("order_id", ""));
        if (order == null) {
            throw new ApiError(ORDER_STATE, "订单不存在");
        }
        return order;
    }

    private static String login(Request r) throws ApiError {
        return WalletApi.user(r).optString("uid");
    }

    /** the order the selected lines of sku_list make, to the address_id's store (or the default one) */
    private JSONObject draft(Request r, boolean bestCoupon, boolean allCash) throws Exception {
        String uid = login(r);
        Map<String, Integer> lines = CartApi.selectedLines(r, r.param("sku_list", ""));
        CartApi.checkLines(r.state(), lines);
        JSONObject address = State.find(r.state().addressesOf(uid), "address_id", r.param("address_id", ""));
        for (JSONObject store : r.state().addressesOf(uid)) {
            if (address == null && store.optString("status").equals("3") && store.optInt("is_default") == 1) {
                address = store;
            }
        }
        double goods = CartApi.goods(r.state(), lines);
        JSONArray couponIds = new JSONArray();
        double couponMoney = 0;
        double cashMoney = 0;
        JSONObject coupon = bestCoupon && r.param("coupon_ids") == null ? bestCoupon(r, goods) : null;
        for (JSONObject c : usableCoupons(r, goods)) {
            boolean chosen = c.optString("type").equals("1") ? c == coupon || ids(r, "coupon_ids").contains(c.optString("coupon_id"))
                    : allCash && r.param("cash_coupon_ids") == null || ids(r, "cash_coupon_ids").contains(c.optString("coupon_id"));
            if (chosen) {
                couponIds.put(c.optString("coupon_id"));
                if (c.optString("type").equals("1")) {
                    couponMoney += c.optDouble("value");
                } else {
                    cashMoney += c.optDouble("value");
                }
            }
        }
        List<JSONObject> orderLines = new ArrayList<>();
        for (Map.Entry<String, Integer> line : lines.entrySet()) {
            orderLines.add(Views.obj("sku_id", line.getKey(), "qty", line.getValue(),
                    "price", r.state().product(line.getKey()).optDouble("price")));
        }
        double freight = freight(r.state(), goods);
        return Views.obj("uid", uid, "address_id", address == null ? null : address.optString("address_id"),
                "lines", Views.array(orderLines), "goods_money", goods, "coupon_ids", couponIds,
                "coupon_money", couponMoney, "cash_money", cashMoney, "ship_money", freight,
                "money", money(goods, couponMoney + cashMoney, freight));
    }

    private static Set<String> ids(Request r, String name) throws JSONException {
        return ids(new JSONArray(r.param(name, "[]")));
    }

    private static Set<String> ids(JSONArray array) throws JSONException {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    /** the caller's coupons (type "1") and cash coupons ("2") that goods of this money may use now */
    private static List<JSONObject> usableCoupons(Request r, double goods) {
        List<JSONObject> usable = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject c : State.filter(r.state().coupons, "uid", r.uid())) {
            if (!c.optBoolean("is_used") && c.optLong("begin_at") <= now && now < c.optLong("end_at") && goods >= c.optDouble("condition")) {
                usable.add(c);
            }
        }
        return usable;
    }

    /** the coupon worth most that goods of this money may use, or null */
    static JSONObject bestCoupon(Request r, double goods) {
        JSONObject best = null;
        for (JSONObject c : usableCoupons(r, goods)) {
            if (c.optString("type").equals("1") && (best == null || c.optDouble("value") > best.optDouble("value"))) {
                best = c;
            }
        }
        return best;
    }

    /** the cart's coupon tip: the coupon the goods may use, or how much more buys the nearest one; null without coupons */
    static JSONArray couponTips(Request r, double goods) {
        JSONObject best = bestCoupon(r, goods);
        if (best != null) {
            return CartApi.tips("已满" + Math.round(best.optDouble("condition")) + "元，下单可用" + best.optString("name") + "券");
        }
        JSONObject next = null;
        for (JSONObject c : usableCoupons(r, Double.MAX_VALUE)) {
            if (c.optString("type").equals("1") && (next == null || c.optDouble("condition") < next.optDouble("condition"))) {
                next = c;
            }
        }
        return next == null ? null : CartApi.tips("再买¥" + Views.money(next.optDouble("condition") - goods) + "可用" + next.optString("name") + "券");
    }

    static double freight(State state, double goods) {
        JSONObject rules = state.seed.optJSONObject("cart_rules");
        return goods > 0 && goods < rules.optDouble("free_freight") ? rules.optDouble("freight") : 0;
    }

    static double money(double goods, double off, double freight) {
        return Math.round((Math.max(0, goods - off) + freight) * 100) / 100.0;
    }

    /** what an order costs: its money, or (a seed order) its lines */
    static double orderMoney(JSONObject order) {
        return order.has("money") ? order.optDouble("money") : goods(order);
    }

    static double goods(JSONObject order) {
        double goods = 0;
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            goods += line.optDouble("price") * line.optInt("qty");
        }
        return goods;
    }

    private static String nextOrderId(State state) {
        long max = 0;
        for (JSONObject order : state.orders) {
            max = Math.max(max, Long.parseLong(order.optString("order_id", "0")));
        }
        return String.valueOf(max + 1);
    }

    /** the coupons of a type among these ids, as CouponParser reads them */
    private static List<JSONObject> coupons(Request r, JSONArray ids, String type) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : r.state().coupons) {
            if (c.optString("type").equals(type) && ids(ids).contains(c.optString("coupon_id"))) {
                list.add(CouponApi.view(c, -1));
            }
        }
        return list;
    }

    /** an order's page as OrderPageParser reads it: its info, and one item of it with its lines */
    static JSONObject orderPage(Request r, JSONObject order, boolean draft) throws JSONException {
        JSONObject info = orderInfo(r, order, draft);
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            lines.add(OrderApi.line(r, order, line));
        }
        return Views.obj("order_info", info, "order_page_items",
                new JSONArray().put(Views.obj("order_info", info, "detail_list", Views.array(lines))));
    }

    /** an order (or the draft of one) as OrderInfoParser reads it */
    static JSONObject orderInfo(Request r, JSONObject order, boolean draft) throws JSONException {
        double goods = goods(order);
        double freight = order.optDouble("ship_money", 0);
        String status = order.optString("status", "waitPay");
        int index = java.util.Arrays.asList(OrderApi.STATUSES).indexOf(status);
        boolean paid = order.optInt("pay_status", 1) == 2;
        JSONObject rules = r.state().seed.optJSONObject("cart_rules");
        JSONObject address = State.find(r.state().addresses, "address_id", order.optString("address_id"));
        JSONArray images = new JSONArray();
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            images.put(Views.image(r, r.state().product(line.optString("sku_id")).optString("image")));
        }
        JSONObject info = Views.obj("order_id", order.optString("order_id", null), "uid", order.optString("uid"),
                "status", index + 1, "status_name", index < 0 ? "已取消" : STATUS_NAMES[index], "pay_status", paid ? 2 : 1,
                "pay_type", order.optInt("pay_type", 2), "money", orderMoney(order),
                "origin_money", goods, "discounted_money", goods, "saled_money", goods,
                "ticket_coupon_money", order.optDouble("coupon_money", 0), "cash_money", order.optDouble("cash_money", 0),
                "ship_money", Views.money(freight), "delivery_money", -1, "receipt_money", -1, "invoice_money", "0",
                "ordered_at", order.optLong("ordered_at", 0), "remark", order.optString("remark"),
                "sku_count", order.optJSONArray("lines").length(), "img_list", images, "sub_order_count", 1,
                "address_info", address == null ? null : AddressApi.view(r, address),
                "freight_tips", Views.obj("freight_tips", "订单满" + rules.optInt("free_freight") + "元免运费"));
        if (draft) {
            return info.put("pay_method", new JSONArray().put(ON_DELIVERY).put(ONLINE)).put("is_view_freight_protocol", 1);
        }
        JSONObject method = order.optInt("pay_type", 2) == 1 ? ON_DELIVERY : ONLINE;
        return info.put("pay_type_name", method.getString("name")).put("pay_method", new JSONArray().put(method))
                .put("extend_status", Views.obj("can_cancel", status.equals("waitPay") || status.equals("send") && !paid ? 1 : 0,
                        "can_urge", status.equals("send") ? 1 : 0,
                        "can_pay", !paid && (status.equals("waitPay") || status.equals("receipt")) ? 1 : 0,
                        "need_check_box", !paid && status.equals("receipt") ? 1 : 0,
                        "can_confirm_receipt", paid && status.equals("receipt") ? 1 : 0,
                        "can_comment", status.equals("comment") ? 1 : 0,
                        "can_rebuy", index >= 3 ? 1 : 0, "is_shipped", index >= 2 ? 1 : 0));
    }

    /** the order as OrderInitParser reads it (the answer of init, and the pay page) */
    private static JSONObject orderInit(Request r, JSONObject order) throws JSONException {
        JSONObject method = order.optInt("pay_type", 2) == 1 ? ON_DELIVERY : ONLINE;
        double goods = goods(order);
        return Views.obj("order_id", order.getString("order_id"), "uid", order.optString("uid"),
                "money", orderMoney(order), "pay_type", method.getInt("type"), "pay_method", method,
                "origin_money", goods, "discounted_money", goods, "saled_money", goods,
                "ticket_coupon_money", order.optDouble("coupon_money", 0), "cash_money", order.optDouble("cash_money", 0),
                "ship_money", Views.money(order.optDouble("ship_money", 0)), "wallet_money", "0");
    }
}
