// Part of the stand-in for the Yougong backend (see ShopServer): deposit refunds. A store holds deposits on the
// returnable items it was sold (seed "deposit_items": bottles, crates...). refund/deposit/getrecycleinfo (what a
// store can return and the refund it comes to), create (a refund of all of them, totalled from the items; they
// are then no longer returnable), getlist (a store's refunds, newest first, paged by pn/rn), getinfo (one refund)
// and welcome (for the default store: its returnable items when it has some (type 2), else its refunds (type 1),
// else type 0).
package shopserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class DepositApi implements ShopServer.Area {

    static final int NOTHING_TO_RETURN = 2101;
    static final int NO_DEPOSIT = 2102;

    /** address_id, name, price (the deposit of one), qty (how many the store can return), image */
    private List<JSONObject> items;
    /** deposit_id, address_id, created_at, status_name and the items returned */
    private List<JSONObject> deposits;

    @Override
    public void register(ShopServer server) {
        items = State.list(server.getState().seed.optJSONArray("deposit_items"));
        deposits = State.list(server.getState().seed.optJSONArray("deposits"));
        server.route("refund/deposit/welcome", this::welcome);
        server.route("refund/deposit/getrecycleinfo", r -> recycleInfo(r, AddressApi.store(r).optString("address_id")));
        server.route("refund/deposit/create", this::create);
        server.route("refund/deposit/getlist", r -> depositList(r, AddressApi.store(r).optString("address_id")));
        server.route("refund/deposit/getinfo", this::info);
    }

    private JSONObject welcome(Request request) throws ApiError {
        JSONObject store = null;
        for (JSONObject s : request.state().addressesOf(AddressApi.uid(request))) {
            if (s.optString("status").equals("3") && (store == null || s.optInt("is_default") == 1)) {
                store = s;
            }
        }
        if (store == null) {
            return Views.obj("type", 0);
        }
        String addressId = store.optString("address_id");
        JSONObject recycle = recycleInfo(request, addressId);
        JSONObject list = depositList(request, addressId);
        int type = recycle.optJSONArray("detail").length() > 0 ? 2 : list.optInt("total") > 0 ? 1 : 0;
        return Views.obj("type", type, "info", type == 2 ? recycle : type == 1 ? list : null,
                "address_info", AddressApi.view(request, store));
    }

    private List<JSONObject> returnable(String addressId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : State.filter(items, "address_id", addressId)) {
            if (item.optInt("qty") > 0) {
                found.add(item);
            }
        }
        return found;
    }

    private static double total(List<JSONObject> lines) {
        double money = 0;
        for (JSONObject line : lines) {
            money += line.optDouble("price") * line.optInt("qty");
        }
        return money;
    }

    private JSONObject recycleInfo(Request request, String addressId) {
        List<JSONObject> lines = new ArrayList<>();
        List<JSONObject> returnable = returnable(addressId);
        for (JSONObject item : returnable) {
            lines.add(Views.obj("name", item.optString("name"), "price", Views.money(item.optDouble("price")),
                    "recyclable_num", item.optInt("qty"), "img_list", Views.array(List.of(Views.image(request, item.optString("image"))))));
        }
        return Views.obj("detail", Views.array(lines),
                "head", Views.obj("money", Views.money(total(returnable)), "recycle_tips", "押金将在空瓶和周转箱回收后退回"));
    }

    private JSONObject create(Request request) throws ApiError, JSONException {
        String addressId = AddressApi.store(request).optString("address_id");
        List<JSONObject> returned = new ArrayList<>();
        for (JSONObject item : returnable(addressId)) {
            returned.add(new JSONObject(item.toString()));
            item.put("qty", 0);
        }
        if (returned.isEmpty()) {
            throw new ApiError(NOTHING_TO_RETURN, "暂无可退押金");
        }
        JSONObject deposit = Views.obj("deposit_id", String.valueOf(60001 + deposits.size()), "address_id", addressId,
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "status_name", "待回收",
                "items", Views.array(returned));
        deposits.add(deposit);
        return Views.obj("deposit_id", deposit.optString("deposit_id"), "created_at", deposit.optString("created_at"),
                "tips", "配送员将在下次送货时回收");
    }

    private JSONObject depositList(Request request, String addressId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject deposit : State.filter(deposits, "address_id", addressId)) {
            list.add(0, deposit(request, deposit));
        }
        return Views.obj("list", Views.array(Views.page(list, request.intParam("pn", 0), request.intParam("rn", 10))),
                "total", list.size());
    }

    private JSONObject info(Request request) throws ApiError, JSONException {
        JSONObject deposit = State.find(deposits, "deposit_id", request.param("deposit_id", ""));
        List<JSONObject> own = request.state().addressesOf(AddressApi.uid(request));
        if (deposit == null || State.find(own, "address_id", deposit.optString("address_id")) == null) {
            throw new ApiError(NO_DEPOSIT, "退单不存在");
        }
        return deposit(request, deposit).put("tips", "押金将退回到您的钱包");
    }

    /** a refund as DepositParser and DepositDetailParser read it: head and detail lines */
    private static JSONObject deposit(Request request, JSONObject deposit) {
        List<JSONObject> lines = State.list(deposit.optJSONArray("items"));
        List<JSONObject> detail = new ArrayList<>();
        int qty = 0;
        for (JSONObject line : lines) {
            qty += line.optInt("qty");
            detail.add(Views.obj("sku_name", line.optString("name"), "qty", line.optInt("qty"),
                    "price", Views.money(line.optDouble("price")), "img_list", Views.array(List.of(Views.image(request, line.optString("image"))))));
        }
        return Views.obj("head", Views.obj("deposit_id", deposit.optString("deposit_id"), "created_at", deposit.optString("created_at"),
                "money", Views.money(total(lines)), "status_name", deposit.optString("status_name"), "total_qty", qty),
                "detail", Views.array(detail));
    }
}
