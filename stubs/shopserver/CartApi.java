// Part of the stand-in for the Yougong backend (see ShopServer): the cart. shopping/cart/agg (the money and
// the quantity of the caller's cart lines, from the products' prices).
package shopserver;

import org.json.JSONObject;

import java.util.Map;

final class CartApi implements ShopServer.Area {

    @Override
    public void register(ShopServer server) {
        server.route("shopping/cart/agg", this::money);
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
}
