// Part of the stand-in for the Yougong backend (see ShopServer): regions and the user's stores (delivery
// addresses). user/addr/init (the region list), user/addr/status (the session key and the user's status,
// which the app keeps as its client id: "1" a store approved, "2" stores under review, "3" not logged in,
// "4" no store yet).
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AddressApi implements ShopServer.Area {

    @Override
    public void register(ShopServer server) {
        server.route("user/addr/init", this::regions);
        server.route("user/addr/status", this::status);
    }

    private JSONObject regions(Request request) {
        List<JSONObject> regions = new ArrayList<>();
        for (JSONObject region : request.state().regions) {
            regions.add(Views.obj("rid", region.optInt("rid"), "fid", region.optInt("fid"), "level", region.optInt("level"),
                    "name", region.optString("name"), "is_open", region.optInt("is_open")));
        }
        return Views.obj("region_list", Views.array(regions));
    }

    private JSONObject status(Request request) {
        State state = request.state();
        String uid = request.uid();
        if (uid == null) {
            String token = request.token();
            if (token == null || !state.guestTokens.contains(token)) {
                token = state.guestToken();
            }
            return Views.obj("token", token, "user_status", "3");
        }
        String status = "4";
        for (JSONObject store : state.addressesOf(uid)) {
            String storeStatus = store.optString("status");
            if (storeStatus.equals("3")) {
                status = "1";
            } else if ((storeStatus.equals("1") || storeStatus.equals("7")) && !status.equals("1")) {
                status = "2";
            }
        }
        return Views.obj("token", request.token(), "user_status", status);
    }
}
