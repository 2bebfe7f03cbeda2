// Part of the stand-in for the Yougong backend (see ShopServer): requests for new products. item/onnew/carylist
// (the categories a request may name, with their sub-categories), item/onnew/create (keeps a request: a name
// and a category of the seed), item/onnew/getlist (the user's requests, newest first, with their state).
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class OnNewApi implements ShopServer.Area {

    static final int BAD_REQUEST = 1040;

    /** the requests made: uid, name, cat_id, price, brand, spec, extend, status, status_des */
    private final List<JSONObject> requests = new ArrayList<>();

    @Override
    public void register(ShopServer server) {
        server.route("item/onnew/carylist", this::categories);
        server.route("item/onnew/create", this::create);
        server.route("item/onnew/getlist", this::list);
    }

    private JSONObject categories(Request request) {
        List<JSONObject> tops = new ArrayList<>();
        for (JSONObject top : request.state().categories) {
            List<JSONObject> subs = new ArrayList<>();
            for (JSONObject sub : request.state().subCategories(top)) {
                subs.add(Views.obj("cat_id", sub.optString("cat_id"), "cat_name", sub.optString("cat_name")));
            }
            tops.add(Views.obj("cat_id", top.optString("cat_id"), "cat_name", top.optString("cat_name"), "list", Views.array(subs)));
        }
        return Views.obj("cat_list", Views.array(tops));
    }

    private JSONObject create(Request request) throws ApiError {
        String uid = WalletApi.user(request).optString("uid");
        String name = request.param("name", "").trim();
        if (name.isEmpty() || request.state().category(request.param("cat_id", "")) == null) {
            throw new ApiError(BAD_REQUEST, "请填写商品名称和分类");
        }
        requests.add(Views.obj("uid", uid, "name", name, "cat_id", request.param("cat_id"), "price", request.param("price", ""),
                "brand", request.param("brand", ""), "spec", request.param("spec", ""), "extend", request.param("extend", ""),
                "status", "1", "status_des", "待处理"));
        return null;
    }

    private JSONObject list(Request request) throws ApiError {
        List<JSONObject> mine = State.filter(requests, "uid", WalletApi.user(request).optString("uid"));
        List<JSONObject> goods = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject item = mine.get(i);
            goods.add(Views.obj("name", item.optString("name"), "status", item.optString("status"), "status_des", item.optString("status_des")));
        }
        return Views.obj("goods_info", Views.array(goods));
    }
}
