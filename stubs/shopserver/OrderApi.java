// Part of the stand-in for the Yougong backend (see ShopServer): orders. shopping/order/getlistcount (the
// caller's orders counted by status; none for a guest).
package shopserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class OrderApi implements ShopServer.Area {

    static final String[] STATUSES = {"waitPay", "send", "receipt", "comment", "complete"};

    @Override
    public void register(ShopServer server) {
        server.route("shopping/order/getlistcount", this::counts);
    }

    private JSONObject counts(Request request) throws JSONException {
        String uid = request.uid();
        List<JSONObject> orders = uid == null ? List.of() : request.state().ordersOf(uid);
        JSONObject counts = new JSONObject();
        for (String status : STATUSES) {
            int count = 0;
            for (JSONObject order : orders) {
                if (order.optString("status").equals(status)) {
                    count++;
                }
            }
            counts.put(status, count);
        }
        return counts;
    }
}
