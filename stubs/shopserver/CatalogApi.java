// Part of the stand-in for the Yougong backend (see ShopServer): the catalogue. item/cat/getfull (the
// categories that have products, with their sub-categories), item/sku/getlist (products by category and
// brand, a page of pn (an offset) and rn), item/sku/getbrandlist (the brands of a category's products),
// item/sku/defaultsearchword (the first hot word that finds a product in stock).
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CatalogApi implements ShopServer.Area {

    @Override
    public void register(ShopServer server) {
        server.route("item/cat/getfull", this::categories);
        server.route("item/sku/getlist", this::skuList);
        server.route("item/sku/getbrandlist", this::brands);
        server.route("item/sku/defaultsearchword", this::defaultSearchWord);
    }

    private JSONObject categories(Request request) {
        State state = request.state();
        List<JSONObject> tops = new ArrayList<>();
        for (JSONObject top : state.categories) {
            List<JSONObject> subs = new ArrayList<>();
            for (JSONObject sub : state.subCategories(top)) {
                if (!inCategory(state, sub.optString("cat_id"), null).isEmpty()) {
                    subs.add(Views.obj("cat_id", sub.optString("cat_id"), "cat_name", sub.optString("cat_name")));
                }
            }
            if (!subs.isEmpty()) {
                tops.add(Views.obj("cat_id", top.optString("cat_id"), "cat_name", top.optString("cat_name"),
                        "list", Views.array(subs)));
            }
        }
        return Views.obj("cat_list", Views.array(tops));
    }

    private JSONObject skuList(Request request) {
        List<JSONObject> found = inCategory(request.state(), request.param("cat", null), request.param("brand", null));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject product : Views.page(found, request.intParam("pn", 0), request.intParam("rn", 10))) {
            items.add(Views.product(request, product));
        }
        return Views.obj("item_list", Views.array(items), "total", found.size());
    }

    private JSONObject brands(Request request) {
        Set<String> brands = new LinkedHashSet<>();
        for (JSONObject product : inCategory(request.state(), request.param("cat_id", null), null)) {
            brands.add(product.optString("brand"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (String brand : brands) {
            list.add(Views.obj("name", brand));
        }
        return Views.obj("brand_list", Views.array(list));
    }

    private JSONObject defaultSearchWord(Request request) {
        for (String word : request.state().hotWords) {
            for (JSONObject product : request.state().products) {
                if (product.optString("name").contains(word) && product.optInt("stock") > 0) {
                    return Views.obj("keyword", word);
                }
            }
        }
        return Views.obj("keyword", "");
    }

    /** the products of a category (all when null) and of a brand (any when null) */
    private static List<JSONObject> inCategory(State state, String catId, String brand) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : state.products) {
            if ((catId == null || state.inCategory(product, catId)) && (brand == null || brand.equals(product.optString("brand")))) {
                found.add(product);
            }
        }
        return found;
    }
}
