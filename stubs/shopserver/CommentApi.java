// Part of the stand-in for the Yougong backend (see ShopServer): reviews of delivered orders.
// shopping/comment/getUnCommentOrder (an order waiting for its review that the app hasn't been asked to review
// yet, once; seed-orders.json's comment_prompted were asked before), getcommentinfo (the order to review and the
// tags that go with each star count, seed-orders.json's comment_tags), add (the review of an order waiting for
// it: a score for quality, speed and service, tags and text; the order is then complete), getinfo (an order's
// review). The review is kept in its order's "comment".
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

final class CommentApi implements ShopServer.Area {

    static final int NO_SCORE = -10040;

    /** the orders the app has been asked to review */
    private Set<String> prompted;

    @Override
    public void register(ShopServer server) {
        server.route("shopping/comment/getUnCommentOrder", this::toReview);
        server.route("shopping/comment/getcommentinfo", this::info);
        server.route("shopping/comment/add", this::add);
        server.route("shopping/comment/getinfo", this::review);
    }

    private JSONObject toReview(Request r) throws Exception {
        if (prompted == null) {
            prompted = new HashSet<>();
            JSONArray before = r.state().seed.optJSONArray("comment_prompted");
            for (int i = 0; before != null && i < before.length(); i++) {
                prompted.add(before.getString(i));
            }
        }
        for (JSONObject order : r.state().ordersOf(WalletApi.user(r).optString("uid"))) {
            if (order.optString("status").equals("comment") && prompted.add(order.getString("order_id"))) {
                return Views.obj("order_id", order.getString("order_id"));
            }
        }
        return null;
    }

    /** the review page as CommentInfoParser reads it */
    private JSONObject info(Request r) throws Exception {
        JSONObject order = CheckoutApi.order(r);
        JSONArray images = new JSONArray();
        int count = 0;
        for (JSONObject line : State.list(order.optJSONArray("lines"))) {
            images.put(Views.image(r, r.state().product(line.optString("sku_id")).optString("image")));
            count += line.optInt("qty");
        }
        JSONObject tags = r.state().seed.getJSONObject("comment_tags");
        return Views.obj("header_info", Views.obj("title", String.valueOf(count), "timestamp", order.optLong("ordered_at"),
                        "img_list", images), "trans_info", Views.obj("trans_company", "优供配送", "trans_no", order.getString("order_id")),
                "score_quality_tags", tags.getJSONObject("quality"), "score_speed_tags", tags.getJSONObject("speed"),
                "score_service_tags", tags.getJSONObject("service"));
    }

    private JSONObject add(Request r) throws Exception {
        JSONObject order = CheckoutApi.order(r);
        if (!order.getString("status").equals("comment")) {
            throw new ApiError(CheckoutApi.ORDER_STATE, "该订单不能评价");
        }
        int quality = r.intParam("score_quality", 0);
        int speed = r.intParam("score_speed", 0);
        int service = r.intParam("score_service", 0);
        if (quality <= 0 || speed <= 0 || service <= 0) {
            throw new ApiError(NO_SCORE, "请为商品质量、送货速度和服务打分");
        }
        order.put("comment", Views.obj("score_quality", quality, "score_speed", speed, "score_service", service,
                "tags", new JSONArray(r.param("tags", "[]")), "content", r.param("content", "")));
        order.put("status", "complete");
        return null;
    }

    private JSONObject review(Request r) throws Exception {
        JSONObject comment = CheckoutApi.order(r).optJSONObject("comment");
        if (comment == null) {
            throw new ApiError(CheckoutApi.ORDER_STATE, "该订单还没有评价");
        }
        return comment;
    }
}
