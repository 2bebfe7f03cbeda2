// Part of the stand-in for the Yougong backend (see ShopServer): JSON shapes that several areas answer with
// (a product as ProductParser reads it, an image as ImageParser reads it) and small JSON and list helpers.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class Views {

    private static final String[] STORAGE = {"", "常温", "冷藏", "冷冻"};

    private Views() {
    }

    /** an object of key, value pairs; a null value leaves its key out */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (keysAndValues[i + 1] != null) {
                    object.put((String) keysAndValues[i], keysAndValues[i + 1]);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    public static JSONArray array(Collection<?> items) {
        return new JSONArray(items);
    }

    /** the items [pn, pn + rn) of a list: the app's pn is an offset */
    public static <T> List<T> page(List<T> list, int pn, int rn) {
        int from = Math.min(Math.max(pn, 0), list.size());
        return list.subList(from, Math.min(from + Math.max(rn, 0), list.size()));
    }

    public static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** {"origin": url} of an image path of the seed */
    public static JSONObject image(Request request, String path) {
        return obj("origin", request.url(path));
    }

    /** a product of the seed as ProductParser reads it: sku_info and sale_info */
    public static JSONObject product(Request request, JSONObject p) {
        JSONObject top = request.state().topCategory(p);
        int storage = p.optInt("storage", 1);
        JSONObject skuInfo = obj("sku_id", p.optString("sku_id"), "name", p.optString("name"),
                "sku_name", p.optString("name"), "sku_spec", p.optString("spec"), "brand", p.optString("brand"),
                "category_id", p.optString("category_id"), "top_cat", top == null ? null : top.optString("cat_id"),
                "second_cat", p.optString("category_id"), "storage_type_id", storage, "storage_type_name", STORAGE[storage],
                "img_list", array(List.of(image(request, p.optString("image")))));
        int stock = p.optInt("stock");
        JSONObject saleInfo = obj("sku_id", p.optString("sku_id"), "sale_price", money(p.optDouble("price")),
                "sale_unit", "1", "sale_unit_name", p.optString("unit"), "moq", p.optInt("moq", 1), "step_num", 1,
                "status", 2, "inventory_num", stock, "order_limit", p.optInt("order_limit", stock));
        return obj("sku_info", skuInfo, "sale_info", saleInfo);
    }
}
