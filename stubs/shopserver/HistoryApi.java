// Part of the stand-in for the Yougong backend (see ShopServer): purchase history. shopping/history/getlist (the
// products of the caller's orders, the most recently ordered first, each with the number of orders it was in;
// of a top category when catid is given; a page of pn (an offset) and rn; with the sift list: all, then each top
// category and its count).
package shopserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HistoryApi implements ShopServer.Area {

    @Override
    public void register(ShopServer server) {
        server.route("shopping/history/getlist", this::history);
    }

    private JSONObject history(Request request) throws JSONException {
        State state = request.state();
        Map<String, Integer> bought = new LinkedHashMap<>();
        List<JSONObject> orders = request.uid() == null ? List.of() : state.ordersOf(request.uid());
        for (int i = orders.size() - 1; i >= 0; i--) {
            for (JSONObject line : State.list(orders.get(i).optJSONArray("lines"))) {
                bought.merge(line.optString("sku_id"), 1, Integer::sum);
            }
        }
        String catId = request.param("catid", "");
        List<JSONObject> found = new ArrayList<>();
        for (String skuId : bought.keySet()) {
            JSONObject product = state.product(skuId);
            if (product != null && (catId.isEmpty() || state.inCategory(product, catId))) {
                found.add(product);
            }
        }
        List<JSONObject> sift = new ArrayList<>();
        sift.add(Views.obj("key", "", "label", "全部", "count", bought.size()));
        for (JSONObject top : state.categories) {
            int count = 0;
            for (String skuId : bought.keySet()) {
                count += state.inCategory(state.product(skuId), top.optString("cat_id")) ? 1 : 0;
            }
            if (count > 0) {
                sift.add(Views.obj("key", top.optString("cat_id"), "label", top.optString("cat_name"), "count", count));
            }
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject product : Views.page(found, request.intParam("pn", 0), request.intParam("rn", 10))) {
            items.add(Views.product(request, product).put("history_info",
                    Views.obj("bug_count", bought.get(product.optString("sku_id")), "coupon_money", 0)));
        }
        return Views.obj("item_list", Views.array(items), "total", found.size(), "sift_list", Views.array(sift));
    }
}
