// Part of the stand-in for the Yougong backend (see ShopServer): the start and the home page. home/config/init
// (the tactic: the server's feature flags), home/app/launch (the launch ads still running), home/info/initV2
// (banners, the category entries, the best sellers and a block per category, from the seed's products).
package shopserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi implements ShopServer.Area {

    private static final int BEST_SELLERS = 6;
    private static final int BLOCK_SIZE = 4;

    @Override
    public void register(ShopServer server) {
        server.route("home/config/init", this::tactic);
        server.route("home/app/launch", this::launchAd);
        server.route("home/info/initV2", this::homePage);
    }

    /** the tactic, its interval calls' paths made URLs on this server */
    private JSONObject tactic(Request request) throws JSONException {
        JSONObject tactic = new JSONObject(request.state().tactic.toString());
        for (JSONObject call : State.list(tactic.optJSONArray("interval_call"))) {
            call.put("url", request.url(call.getString("url")));
        }
        return tactic;
    }

    /** the ads that haven't ended: AdInfo picks the one running now (times in seconds) */
    private JSONObject launchAd(Request request) {
        long now = System.currentTimeMillis() / 1000;
        List<JSONObject> ads = new ArrayList<>();
        for (JSONObject ad : request.state().ads) {
            if (ad.optLong("end_at") > now) {
                ads.add(Views.obj("jump_type", ad.optInt("jump_type"), "content", Views.obj("info", ad.optString("info")),
                        "img_info", Views.image(request, ad.optString("image")), "show_time", ad.optInt("show_time"),
                        "begin_at", ad.optLong("begin_at"), "end_at", ad.optLong("end_at")));
            }
        }
        return Views.obj("ad_list", Views.array(ads));
    }

    private JSONObject homePage(Request request) {
        State state = request.state();
        List<JSONObject> focus = new ArrayList<>();
        for (JSONObject banner : state.banners) {
            if (targetExists(state, banner)) {
                focus.add(banner(request, banner.optString("id"), banner.optString("name"), banner.optInt("jump_type"),
                        banner.optString("target"), banner.optString("image")));
            }
        }
        List<JSONObject> entries = new ArrayList<>();
        List<JSONObject> blocks = new ArrayList<>();
        for (JSONObject category : state.categories) {
            String catId = category.optString("cat_id");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject product : state.products) {
                if (state.inCategory(product, catId) && items.size() < BLOCK_SIZE) {
                    items.add(Views.product(request, product));
                }
            }
            if (!items.isEmpty()) {
                entries.add(banner(request, catId, category.optString("cat_name"), 5, catId, category.optString("image")));
                blocks.add(Views.obj("item_head", Views.obj("type", 1, "text", category.optString("cat_name"), "id", catId),
                        "item_list", Views.array(items)));
            }
        }
        List<JSONObject> bestSellers = new ArrayList<>();
        for (JSONObject product : state.products) {
            if (product.optInt("stock") > 0) {
                bestSellers.add(product);
            }
        }
        bestSellers.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("sales")).reversed());
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject product : Views.page(bestSellers, 0, BEST_SELLERS)) {
            hot.add(Views.product(request, product));
        }
        return Views.obj("focus_list", Views.array(focus), "cat_list", Views.array(entries),
                "item_list", Views.obj("name", "热销推荐", "list", Views.array(hot)), "block_list", Views.array(blocks));
    }

    /** a banner links to a product in stock (jump type 1) or to a category (5, 6); other types are kept */
    private static boolean targetExists(State state, JSONObject banner) {
        String target = banner.optString("target");
        switch (banner.optInt("jump_type")) {
            case 1:
                JSONObject product = state.product(target);
                return product != null && product.optInt("stock") > 0;
            case 5:
            case 6:
                return state.category(target) != null;
            default:
                return true;
        }
    }

    /** a banner as the home page parser reads it: jump_type, jump_target, other_id, name, img_info */
    private static JSONObject banner(Request request, String id, String name, int jumpType, String target, String image) {
        return Views.obj("other_id", id, "name", name, "jump_type", jumpType, "jump_target", target,
                "img_info", Views.image(request, image));
    }
}
