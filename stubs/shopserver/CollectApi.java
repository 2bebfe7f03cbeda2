// Part of the stand-in for the Yougong backend (see ShopServer): the user's favourites (State.favourites).
// collect/sku/getlist (the favourite products, of a sub-category when catid is given, a page of pn (an offset)
// and rn, with the sift list: all, then each sub-category and its count), collect/sku/del (removes the
// sku_ids of sku_list, a JSON array).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CollectApi implements ShopServer.Area {

    @Override
    public void register(ShopServer server) {
        server.route("collect/sku/getlist", this::list);
        server.route("collect/sku/del", this::delete);
    }

    private JSONObject list(Request request) throws ApiError {
        State state = request.state();
        String catId = request.param("catid", "");
        List<JSONObject> found = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int all = 0;
        for (String skuId : state.favourites(WalletApi.user(request).optString("uid"))) {
            JSONObject product = state.product(skuId);
            if (product != null) {
                all++;
                counts.merge(product.optString("category_id"), 1, Integer::sum);
                if (catId.isEmpty() || catId.equals(product.optString("category_id"))) {
                    found.add(product);
                }
            }
        }
        List<JSONObject> sifts = new ArrayList<>();
        if (all > 0) {
            sifts.add(Views.obj("key", "", "label", "全部", "count", all));
        }
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            sifts.add(Views.obj("key", count.getKey(), "label", state.category(count.getKey()).optString("cat_name"),
                    "count", count.getValue()));
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject product : Views.page(found, request.intParam("pn", 0), request.intParam("rn", 10))) {
            items.add(Views.product(request, product));
        }
        return Views.obj("item_list", Views.array(items), "total", found.size(), "sift_list", Views.array(sifts));
    }

    private JSONObject delete(Request request) throws ApiError, JSONException {
        Set<String> favourites = request.state().favourites(WalletApi.user(request).optString("uid"));
        JSONArray skuIds = new JSONArray(request.param("sku_list", "[]"));
        boolean removed = false;
        for (int i = 0; i < skuIds.length(); i++) {
            removed |= favourites.remove(skuIds.getString(i));
        }
        return Views.obj("del_status", removed);
    }
}
