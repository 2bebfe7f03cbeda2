// Part of the stand-in for the Yougong backend (see ShopServer): the product page. item/sku/get (the product's
// specs: every product of the seed with the same item_id, as item_list; a package of the seed's "packages"
// (seed-product.json) alone, with its main product, the products to pick from at the package price and each
// combination's own product keyed by the MD5 of its sorted sku ids), collect/sku/add (turns the product into a
// favourite of the user, or back: State.favourites).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class ProductApi implements ShopServer.Area {

    static final int NOT_LOGGED_IN = 1001;
    static final int NO_PRODUCT = 2001;

    @Override
    public void register(ShopServer server) {
        server.route("item/sku/get", this::detail);
        server.route("collect/sku/add", this::collect);
    }

    private JSONObject detail(Request request) throws ApiError, JSONException, NoSuchAlgorithmException {
        State state = request.state();
        String skuId = request.param("sku_id");
        JSONObject product = skuId != null ? state.product(skuId)
                : State.find(state.products, "item_id", request.param("item_id", ""));
        if (product == null) {
            throw new ApiError(NO_PRODUCT, "商品不存在");
        }
        JSONObject pack = State.find(State.list(state.seed.optJSONArray("packages")), "sku_id", product.getString("sku_id"));
        if (pack != null) {
            return packageDetail(request, product, pack);
        }
        List<JSONObject> specs = product.has("item_id")
                ? State.filter(state.products, "item_id", product.getString("item_id")) : List.of(product);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject spec : specs) {
            items.add(sku(request, spec));
        }
        return Views.obj("item_list", Views.array(items));
    }

    /**
     * a product as ProductDetailParser reads it: its images (and video, marked as Image.LSH_VIDEO_TAG), its spec
     * as the sale type's name, its properties, whether it is the caller's favourite
     */
    private static JSONObject sku(Request request, JSONObject p) throws JSONException {
        JSONObject sku = Views.product(request, p);
        JSONObject skuInfo = sku.getJSONObject("sku_info");
        skuInfo.getJSONArray("img_list").put(Views.image(request, p.getString("image").replace(".png", "-2.png")));
        if (p.has("video")) {
            skuInfo.put("video_info", Views.obj("app_url", "lsh_video:" + request.url(p.getString("video"))));
        }
        sku.getJSONObject("sale_info").put("sale_type_name", p.optString("spec"));
        String uid = request.uid();
        sku.put("sku_collect_status", uid != null && request.state().favourites(uid).contains(p.getString("sku_id")) ? 1 : 0);
        sku.put("prop_list", Views.array(List.of(Views.obj("key", "品牌", "value", p.optString("brand")),
                Views.obj("key", "规格", "value", p.optString("spec")))));
        return sku;
    }

    private static JSONObject packageDetail(Request request, JSONObject product, JSONObject pack)
            throws JSONException, NoSuchAlgorithmException {
        JSONObject detail = sku(request, product);
        detail.getJSONObject("sale_info").put("sale_type", 5).put("sku_secondary_min_num", pack.getInt("min"))
                .put("tips", "任选" + pack.getInt("min") + "件与主商品组合购买");
        List<JSONObject> parts = new ArrayList<>();
        parts.add(part(request, pack.getString("major"), true, pack.getDouble("discount")));
        JSONArray items = pack.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            parts.add(part(request, items.getString(i), false, pack.getDouble("discount")));
        }
        JSONObject dict = new JSONObject();
        JSONObject combos = pack.getJSONObject("combos");
        for (Iterator<String> keys = combos.keys(); keys.hasNext(); ) {
            String combo = keys.next();
            Set<Long> ids = new TreeSet<>();
            ids.add(Long.parseLong(pack.getString("major")));
            for (int i = 0; i < combos.getJSONArray(combo).length(); i++) {
                ids.add(Long.parseLong(combos.getJSONArray(combo).getString(i)));
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(new JSONArray(ids).toString().getBytes(StandardCharsets.UTF_8));
            dict.put(String.format("%032x", new BigInteger(1, md5)), Views.product(request, request.state().product(combo)));
        }
        detail.put("extend_info", Views.obj("detail_list", Views.array(parts), "package_dict", dict));
        return detail;
    }

    /** a product of a package: is_major for the main one, package_price its price in the package */
    private static JSONObject part(Request request, String skuId, boolean major, double discount) throws JSONException {
        JSONObject p = request.state().product(skuId);
        JSONObject part = Views.product(request, p);
        part.getJSONObject("sale_info").put("is_major", major ? 1 : 0)
                .put("package_price", Math.round(p.optDouble("price") * discount * 100) / 100.0);
        return part;
    }

    private JSONObject collect(Request request) throws ApiError {
        String uid = request.uid();
        if (uid == null) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        String skuId = request.param("sku_id", "");
        if (request.state().product(skuId) == null) {
            throw new ApiError(NO_PRODUCT, "商品不存在");
        }
        Set<String> favourites = request.state().favourites(uid);
        boolean added = favourites.add(skuId);
        if (!added) {
            favourites.remove(skuId);
        }
        return Views.obj("collect_status", added ? 1 : 2);
    }
}
