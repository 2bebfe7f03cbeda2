// Part of the stand-in for the Yougong backend (see ShopServer): regions and the user's stores (delivery
// addresses). user/addr/init (the region list), user/addr/status (the session key and the user's status,
// which the app keeps as its client id: "1" a store approved, "2" stores under review, "3" not logged in,
// "4" no store yet). The stores: user/addr/statuslist (those of a review state: menu_tag 1 approved, 2 under
// review, 3 rejected), statustag (the state of the latest one), get, add (a new store goes to review; a sent
// verify_code must be the SMS code last sent to the contact phone), update (repeat_check sends it back to
// review), list (the approved ones, the delivery addresses, with the delivery day/time choices) and delete.
package shopserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AddressApi implements ShopServer.Area {

    static final int NO_STORE = 2001;

    private static final Map<String, String> STATUS_NAMES = Map.of("1", "待审核", "3", "已审核", "4", "已停业",
            "5", "审核失败", "7", "审核中");
    /** the review states of each menu_tag of the store manager */
    private static final Map<String, List<String>> TAB_STATUSES = Map.of("1", List.of("3", "4"),
            "2", List.of("1", "7"), "3", List.of("5"));

    @Override
    public void register(ShopServer server) {
        server.route("user/addr/init", this::regions);
        server.route("user/addr/status", this::status);
        server.route("user/addr/statuslist", this::statusList);
        server.route("user/addr/statustag", this::statusTag);
        server.route("user/addr/get", r -> view(r, store(r)));
        server.route("user/addr/add", this::add);
        server.route("user/addr/update", this::update);
        server.route("user/addr/list", this::list);
        server.route("user/addr/delete", this::delete);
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

    static String uid(Request request) throws ApiError {
        String uid = request.uid();
        if (uid == null) {
            throw new ApiError(AccountApi.NOT_LOGGED_IN, "请先登录");
        }
        return uid;
    }

    /** the caller's store of the call's address_id */
    static JSONObject store(Request request) throws ApiError {
        JSONObject store = State.find(request.state().addressesOf(uid(request)), "address_id", request.param("address_id", ""));
        if (store == null) {
            throw new ApiError(NO_STORE, "门店不存在");
        }
        return store;
    }

    private static String tab(JSONObject store) {
        for (Map.Entry<String, List<String>> tab : TAB_STATUSES.entrySet()) {
            if (tab.getValue().contains(store.optString("status"))) {
                return tab.getKey();
            }
        }
        return "1";
    }

    private JSONObject statusList(Request request) throws ApiError {
        String tag = request.param("menu_tag", "1");
        List<JSONObject> stores = new ArrayList<>();
        int checking = 0;
        for (JSONObject store : request.state().addressesOf(uid(request))) {
            if (tab(store).equals(tag)) {
                stores.add(view(request, store));
            }
            if (tab(store).equals("2")) {
                checking = 1;
            }
        }
        return Views.obj("list", Views.array(stores), "total", stores.size(), "is_check_market", checking);
    }

    private JSONObject statusTag(Request request) throws ApiError {
        List<JSONObject> stores = request.state().addressesOf(uid(request));
        return Views.obj("menu_tag", stores.isEmpty() ? "1" : tab(stores.get(stores.size() - 1)));
    }

    private JSONObject add(Request request) throws ApiError, JSONException {
        String uid = uid(request);
        checkCode(request);
        JSONObject store = Views.obj("address_id", String.valueOf(AccountApi.maxId(request.state().addresses, "address_id") + 1),
                "uid", uid, "status", "1", "is_default", request.state().addressesOf(uid).isEmpty() ? 1 : 0);
        request.state().addresses.add(store);
        return view(request, save(request, store));
    }

    private JSONObject update(Request request) throws ApiError, JSONException {
        JSONObject store = store(request);
        checkCode(request);
        save(request, store);
        if ("1".equals(request.param("repeat_check"))) {
            store.put("status", "1").remove("memo");
        }
        return view(request, store);
    }

    /** a verify_code the call sends must be the SMS code last sent to the contact phone */
    private static void checkCode(Request request) throws ApiError {
        if (!request.param("verify_code", "").isEmpty()) {
            AccountApi.checkCode(request, request.param("contact_phone", ""));
        }
    }

    /** the store fields the call sends; region names the call leaves out come from the region list */
    private static JSONObject save(Request request, JSONObject store) throws JSONException {
        for (String key : new String[]{"contact_name", "contact_phone", "telephone", "market_name", "address", "location",
                "province", "province_name", "city", "city_name", "county", "county_name", "delivery_date_type",
                "delivery_send_type"}) {
            if (request.param(key) != null) {
                store.put(key, request.param(key));
            }
        }
        for (String level : new String[]{"province", "city", "county"}) {
            if (request.param(level + "_name") == null && request.param(level) != null) {
                store.put(level + "_name", AccountApi.regionName(request.state(), request.param(level)));
            }
        }
        JSONObject time = store.optJSONObject("delivery_time_memo");
        for (String key : new String[]{"start_time", "end_time", "wheelbarrow"}) {
            String value = request.param("delivery_time_memo[" + key + "]");
            if (value != null) {
                time = time == null ? new JSONObject() : time;
                store.put("delivery_time_memo", time.put(key, value));
            }
        }
        if ("1".equals(request.param("is_default"))) {
            for (JSONObject other : request.state().addressesOf(store.optString("uid"))) {
                other.put("is_default", 0);
            }
            store.put("is_default", 1);
        }
        return store;
    }

    private JSONObject list(Request request) throws ApiError {
        List<JSONObject> stores = new ArrayList<>();
        for (JSONObject store : request.state().addressesOf(uid(request))) {
            if (store.optString("status").equals("3")) {
                stores.add(view(request, store));
            }
        }
        return Views.obj("address_list", Views.array(stores), "address_config", request.state().seed.opt("address_config"));
    }

    private JSONObject delete(Request request) throws ApiError {
        request.state().addresses.remove(store(request));
        return null;
    }

    /** a store as AddressParser reads it; it is open when its county is */
    static JSONObject view(Request request, JSONObject store) {
        JSONObject county = State.find(request.state().regions, "rid", store.optString("county"));
        String status = store.optString("status");
        return Views.obj("address_id", store.optString("address_id"), "contact_name", store.optString("contact_name"),
                "contact_phone", store.optString("contact_phone"), "telephone", store.optString("telephone"),
                "market_name", store.optString("market_name"), "address", store.optString("address"),
                "province", store.optString("province"), "province_name", store.optString("province_name"),
                "city", store.optString("city"), "city_name", store.optString("city_name"),
                "county", store.optString("county"), "county_name", store.optString("county_name"),
                "is_default", store.optInt("is_default"), "is_open", county == null ? 1 : county.optInt("is_open"),
                "status", status, "status_name", STATUS_NAMES.get(status), "location", store.optString("location"),
                "memo", store.opt("memo"), "delivery_time_memo", store.opt("delivery_time_memo"),
                "delivery_date_type", store.optInt("delivery_date_type"), "delivery_send_type", store.optInt("delivery_send_type"),
                "is_send_protocol", store.optInt("is_send_protocol"));
    }
}
