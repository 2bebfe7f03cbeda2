// Part of the stand-in for the Yougong backend (see ShopServer): returns and refunds. afs/apply/getConfig (the
// reasons for a return, seed-orders.json's afs_reasons), res/img/upload (the photos of a return: an image URL for
// each file part), afs/apply/done (asks to return part of a line signed for: no more than its quantity, one
// request at a time; the request makes a refund waiting for review), get (the request of a line), cancel
// (withdraws a request under review, and its refund), refund/order/getlist (a page of pn (an offset) and rn of
// the caller's refunds, newest first), refund/order/get (a refund's page). The seed's refunds are
// seed-orders.json's refunds; a request is kept in its order's "afs" under the line's sku_id.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AfterSalesApi implements ShopServer.Area {

    static final int BAD_REQUEST = -10030;
    private static final String[] REFUND_STATUS_NAMES = {"", "退货审核中", "退货中", "退款中", "退款完成"};

    /** refund_no, order_id, uid, status (1..4), created_at, lines [{sku_id, qty, price}] */
    private List<JSONObject> refunds;
    private int uploads;

    @Override
    public void register(ShopServer server) {
        server.route("afs/apply/getConfig", r -> Views.obj("list", r.state().seed.getJSONArray("afs_reasons")));
        server.route("res/img/upload", this::upload);
        server.route("afs/apply/done", this::ask);
        server.route("afs/apply/get", this::request);
        server.route("afs/apply/cancel", this::withdraw);
        server.route("refund/order/getlist", this::refundList);
        server.route("refund/order/get", this::refundPage);
    }

    private List<JSONObject> refunds(Request r) {
        if (refunds == null) {
            refunds = State.list(r.state().seed.optJSONArray("refunds"));
        }
        return refunds;
    }

    /** the uploader sends the user's token alone, without the uid: a logged-in user's token is enough */
    private JSONObject upload(Request r) throws ApiError {
        if (!r.state().tokens.containsKey(r.token())) {
            throw new ApiError(AccountApi.NOT_LOGGED_IN, "请先登录");
        }
        JSONArray images = new JSONArray();
        for (int i = 0; r.file("fileUp" + i) != null; i++) {
            images.put(r.url("img/afs-" + ++uploads + ".png"));
        }
        if (images.length() == 0) {
            throw new ApiError(BAD_REQUEST, "请选择图片");
        }
        return Views.obj("imgs", images);
    }

    private JSONObject ask(Request r) throws Exception {
        JSONObject order = CheckoutApi.order(r);
        JSONObject line = State.find(State.list(order.optJSONArray("lines")), "sku_id", r.param("sku_id", ""));
        JSONObject asked = asked(order, r.param("sku_id", ""));
        int qty = r.intParam("qty", 0);
        if (line == null || !OrderApi.signed(order)) {
            throw new ApiError(CheckoutApi.ORDER_STATE, "该商品尚未签收，不能申请退货");
        } else if (asked != null && !asked.optBoolean("withdrawn")) {
            throw new ApiError(BAD_REQUEST, "该商品已申请退货");
        } else if (qty <= 0 || qty > line.optInt("qty")) {
            throw new ApiError(BAD_REQUEST, "退货数量不能超过实际签收数量");
        } else if (r.param("reason", "").isEmpty() || r.param("img_list", "").isEmpty()) {
            throw new ApiError(BAD_REQUEST, "请填写退货原因并上传凭证");
        }
        long last = 70000;
        for (JSONObject refund : refunds(r)) {
            last = Math.max(last, Long.parseLong(refund.optString("refund_no").substring(1)));
        }
        String refundNo = "R" + (last + 1);
        long now = System.currentTimeMillis() / 1000;
        refunds(r).add(Views.obj("refund_no", refundNo, "order_id", order.getString("order_id"), "uid", order.optString("uid"),
                "status", 1, "created_at", now, "lines", new JSONArray().put(Views.obj("sku_id", line.getString("sku_id"),
                        "qty", qty, "price", line.optDouble("price")))));
        if (!order.has("afs")) {
            order.put("afs", new JSONObject());
        }
        order.getJSONObject("afs").put(line.getString("sku_id"), Views.obj("qty", qty, "weigh_qty", r.param("weigh_qty"),
                "reason", r.param("reason"), "category_id", r.param("category_id"), "state", r.param("state", ""),
                "img_list", new JSONArray(r.param("img_list")), "created_at", now, "refund_no", refundNo));
        return null;
    }

    /** the request of the sku_id's line, as AfterSWorkerParser reads it */
    private JSONObject request(Request r) throws Exception {
        JSONObject asked = asked(CheckoutApi.order(r), r.param("sku_id", ""));
        if (asked == null) {
            throw new ApiError(BAD_REQUEST, "没有退货申请");
        }
        JSONObject refund = State.find(refunds(r), "refund_no", asked.optString("refund_no"));
        boolean withdrawn = asked.optBoolean("withdrawn");
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(asked.getLong("created_at") * 1000));
        return Views.obj("is_cancel", !withdrawn && refund != null && refund.optInt("status") == 1,
                "tips1", withdrawn ? "退货申请已撤销" : REFUND_STATUS_NAMES[refund.optInt("status")],
                "tips2", withdrawn ? "如需退货，可重新申请" : "客服将在1个工作日内审核您的申请",
                "detail", Views.obj("qty", asked.optString("qty"), "weigh_qty", asked.optString("weigh_qty"),
                        "reason", asked.optString("reason"), "state", asked.optString("state"), "created_at", date));
    }

    private JSONObject withdraw(Request r) throws Exception {
        JSONObject asked = asked(CheckoutApi.order(r), r.param("sku_id", ""));
        JSONObject refund = asked == null ? null : State.find(refunds(r), "refund_no", asked.optString("refund_no"));
        if (refund == null || asked.optBoolean("withdrawn") || refund.optInt("status") != 1) {
            throw new ApiError(BAD_REQUEST, "退货申请已处理，不能撤销");
        }
        asked.put("withdrawn", true);
        refunds(r).remove(refund);
        return null;
    }

    private static JSONObject asked(JSONObject order, String skuId) {
        JSONObject afs = order.optJSONObject("afs");
        return afs == null ? null : afs.optJSONObject(skuId);
    }

    private JSONObject refundList(Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject refund : refunds(r)) {
            if (refund.optString("uid").equals(WalletApi.user(r).optString("uid"))) {
                found.add(refund);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject refund : Views.page(found, r.intParam("pn", 0), r.intParam("rn", 10))) {
            items.add(refundInfo(r, refund));
        }
        return Views.obj("order_list", Views.array(items), "total", found.size());
    }

    private JSONObject refundPage(Request r) throws Exception {
        JSONObject refund = State.find(State.filter(refunds(r), "uid", WalletApi.user(r).optString("uid")), "refund_no", r.param("refund_no", ""));
        if (refund == null) {
            throw new ApiError(BAD_REQUEST, "退货单不存在");
        }
        JSONObject order = State.find(r.state().orders, "order_id", refund.optString("order_id"));
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : State.list(refund.optJSONArray("lines"))) {
            lines.add(OrderApi.line(r, order, line));
        }
        JSONObject info = refundInfo(r, refund);
        return Views.obj("refund_order_info", info, "tips", "退款将在审核通过后3个工作日内原路退回",
                "order_page_items", new JSONArray().put(Views.obj("order_info", info, "detail_list", Views.array(lines))));
    }

    /** a refund as OrderInfoParser reads it; its goods are listed on a screen of their own (is_extended) */
    private static JSONObject refundInfo(Request r, JSONObject refund) throws JSONException {
        JSONArray images = new JSONArray();
        double money = 0;
        for (JSONObject line : State.list(refund.optJSONArray("lines"))) {
            images.put(Views.image(r, r.state().product(line.optString("sku_id")).optString("image")));
            money += line.optDouble("price") * line.optInt("qty");
        }
        return Views.obj("order_id", refund.optString("order_id"), "refund_no", refund.optString("refund_no"),
                "status", refund.optInt("status"), "status_name", REFUND_STATUS_NAMES[refund.optInt("status")],
                "money", money, "total_money", Views.money(money), "created_at", refund.optLong("created_at"),
                "refund_platform_name", "原路退回", "sku_count", images.length(), "img_list", images,
                "extend_status", Views.obj("is_extended", true));
    }
}
