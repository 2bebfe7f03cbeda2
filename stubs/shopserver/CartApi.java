// Part of the stand-in for the Yougong backend (see ShopServer): the cart. shopping/cart/agg (the money and
// the quantity of the caller's cart lines, from the products' prices), shopping/cart/updateCart (sets the
// quantities of cart_sku_list's lines in the caller's cart in State.carts, 0 removes one; answers every line).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CartApi implements ShopServer.Area {

    static final int NO_PRODUCT = 2001;

    @Override
    public void register(ShopServer server) {
        server.route("shopping/cart/agg", this::money);
        server.route("shopping/cart/updateCart", this::updateCart);
    }

    private JSONObject money(Request request) {
        double money = 0;
        int num = 0;
        for (Map.Entry<String, Integer> line : request.state().cart(request.owner()).entrySet()) {
            JSONObject product = request.state().product(line.getKey());
            if (product != null) {
                money += product.optDouble("price") * line.getValue();
                num += line.getValue();
            }
        }
        return Views.obj("money", Views.money(money), "num", num);
    }

    /** cart_sku_list: a JSON array of {sku_id, qty, activity_key, promo_type, is_target, is_force}, qty the new quantity */
    private JSONObject updateCart(Request request) throws ApiError, JSONException {
        List<JSONObject> changes = State.list(new JSONArray(request.param("cart_sku_list", "[]")));
        for (JSONObject change : changes) {
            if (request.state().product(change.optString("sku_id")) == null) {
                throw new ApiError(NO_PRODUCT, "商品不存在");
            }
        }
        Map<String, Integer> cart = request.state().cart(request.owner());
        for (JSONObject change : changes) {
            int qty = change.optInt("qty");
            if (qty > 0) {
                cart.put(change.optString("sku_id"), qty);
            } else {
                cart.remove(change.optString("sku_id"));
            }
        }
        List<JSONObject> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> line : cart.entrySet()) {
            lines.add(Views.obj("sku_id", line.getKey(), "qty", String.valueOf(line.getValue()), "selected", "1",
                    "activity_key", "0", "promo_type", "0", "is_target", "0"));
        }
        return Views.obj("cart_list", Views.array(lines));
    }
}
