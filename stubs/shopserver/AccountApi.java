// Part of the stand-in for the Yougong backend (see ShopServer): the account. user/info/login (phone and
// password; gives a new token; on a device the user hasn't logged in from, when the user has logged in from
// some, it also wants the SMS code of captcha/sms/sendVerifyUnusual), the SMS codes (captcha/sms/regSend,
// pwdBack: a new 6-digit code kept for the phone number in State.smsCodes), user/info/check (a registration's
// phone isn't taken yet), user/info/add (a new user, logged in: with a store under review when the call
// brings one), user/info/pwdReset, user/member/updateprofile (the member info of user/info/get),
// user/info/get (the logged-in user with the call's token, and the status of the user's latest order; a guest
// gets a user without token or uid, so the app stays logged out), user/notify/getlist (whether a deposit refund
// awaits the user), user/member/birthday (the greeting page of seed-account.json's birthday_page, to show when
// today is the birthday of the user's member info).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class AccountApi implements ShopServer.Area {

    static final int NOT_LOGGED_IN = 1000;
    static final int PHONE_TAKEN = 1002;
    static final int WRONG_PASSWORD = 1003;
    static final int UNUSUAL_DEVICE = 1004;
    static final int WRONG_CODE = 1005;
    static final int NO_SUCH_PHONE = 1006;

    private final Random random = new Random();

    @Override
    public void register(ShopServer server) {
        server.route("user/info/login", this::login);
        server.route("user/info/get", this::userInfo);
        server.route("captcha/sms/sendVerifyUnusual", this::sendCode);
        server.route("captcha/sms/regSend", this::sendCode);
        server.route("captcha/sms/pwdBack", this::sendPasswordCode);
        server.route("user/info/check", this::check);
        server.route("user/info/add", this::add);
        server.route("user/info/pwdReset", this::resetPassword);
        server.route("user/member/updateprofile", this::updateProfile);
        server.route("user/notify/getlist", this::notices);
        server.route("user/member/birthday", this::birthday);
    }

    private JSONObject login(Request request) throws ApiError, JSONException {
        JSONObject user = request.state().userByPhone(request.param("username", ""));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            throw new ApiError(WRONG_PASSWORD, "手机号或密码错误");
        }
        String device = request.header("device-id") == null ? "" : request.header("device-id");
        JSONArray devices = user.optJSONArray("devices");
        if (devices == null) {
            user.put("devices", devices = new JSONArray());
        }
        boolean known = false;
        for (int i = 0; i < devices.length(); i++) {
            known |= devices.getString(i).equals(device);
        }
        if (devices.length() > 0 && !known) {
            if (request.param("verify_code", "").isEmpty()) {
                throw new ApiError(UNUSUAL_DEVICE, "您在新设备上登录，需要短信验证，是否获取验证码？");
            }
            checkCode(request, user.optString("cellphone"));
        }
        if (!known) {
            devices.put(device);
        }
        return user(request, user, request.state().login(user.optString("uid")));
    }

    private JSONObject userInfo(Request request) throws JSONException {
        JSONObject user = request.user();
        return user == null ? Views.obj("status", "") : user(request, user, request.token());
    }

    /** a new code for the phone number, which the user gets by SMS */
    private JSONObject sendCode(Request request) throws ApiError {
        String phone = request.param("cellphone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(NO_SUCH_PHONE, "请输入正确的手机号码");
        }
        request.state().smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    private JSONObject sendPasswordCode(Request request) throws ApiError {
        if (request.state().userByPhone(request.param("cellphone", "")) == null) {
            throw new ApiError(NO_SUCH_PHONE, "该手机号未注册");
        }
        return sendCode(request);
    }

    /** the verify_code of the call is the last code sent to the phone number, which it uses up */
    static void checkCode(Request request, String phone) throws ApiError {
        String code = request.param("verify_code", "");
        if (code.isEmpty() || !code.equals(request.state().smsCodes.get(phone))) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
        request.state().smsCodes.remove(phone);
    }

    private JSONObject check(Request request) throws ApiError {
        if (request.state().userByPhone(request.param("cellphone", "")) != null) {
            throw new ApiError(PHONE_TAKEN, "该手机号已注册");
        }
        return null;
    }

    /** quick sign-up (phone, password, code) or a full registration that also brings the store */
    private JSONObject add(Request request) throws ApiError, JSONException {
        State state = request.state();
        String phone = request.param("cellphone", "");
        check(request);
        checkCode(request, phone);
        String uid = String.valueOf(maxId(state.users, "uid") + 1);
        boolean withStore = !request.param("market_name", "").isEmpty();
        JSONObject user = Views.obj("uid", uid, "cellphone", phone, "password", request.param("password", ""),
                "name", request.param("name", ""), "vender_id", request.param("venderId", "1"), "zone_id", "1000", // the seed's zone
                "status", withStore ? "2" : "4", "wallet", 0.0);
        state.users.add(user);
        if (withStore) {
            state.addresses.add(Views.obj("address_id", String.valueOf(maxId(state.addresses, "address_id") + 1),
                    "uid", uid, "contact_name", user.optString("name"), "contact_phone", phone,
                    "market_name", request.param("market_name"), "address", request.param("address", ""),
                    "province", request.param("province"), "province_name", regionName(state, request.param("province")),
                    "city", request.param("city"), "city_name", regionName(state, request.param("city")),
                    "county", request.param("county"), "county_name", regionName(state, request.param("county")),
                    "location", request.param("location"), "status", "1", "is_default", 1));
        }
        return user(request, user, state.login(uid));
    }

    private JSONObject resetPassword(Request request) throws ApiError, JSONException {
        String phone = request.param("cellphone", "");
        JSONObject user = request.state().userByPhone(phone);
        if (user == null) {
            throw new ApiError(NO_SUCH_PHONE, "该手机号未注册");
        }
        checkCode(request, phone);
        user.put("password", request.param("password", ""));
        return user(request, user, null);
    }

    /** the app sends " " for a field left empty */
    private JSONObject updateProfile(Request request) throws ApiError, JSONException {
        JSONObject user = request.user();
        if (user == null) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        JSONObject member = new JSONObject();
        for (String key : new String[] {"name", "sex", "birthday", "weixin"}) {
            member.put(key, request.param(key, "").trim());
        }
        user.put("member_info", member);
        return null;
    }

    private JSONObject notices(Request request) {
        JSONObject user = request.user();
        return Views.obj("refund_deposit", user != null && user.optBoolean("refund_deposit"));
    }

    /** the birthday (yyyy-MM-dd) the profile saved is today's month and day */
    private JSONObject birthday(Request request) throws ApiError {
        JSONObject member = WalletApi.user(request).optJSONObject("member_info");
        boolean today = member != null && member.optString("birthday").endsWith(new SimpleDateFormat("-MM-dd").format(new Date()));
        return Views.obj("alert", today, "jump_url", request.state().seed.optString("birthday_page"));
    }

    static int maxId(java.util.List<JSONObject> records, String key) {
        int max = 0;
        for (JSONObject record : records) {
            max = Math.max(max, record.optInt(key));
        }
        return max;
    }

    static String regionName(State state, String rid) {
        JSONObject region = State.find(state.regions, "rid", rid);
        return region == null ? "" : region.optString("name");
    }

    /** a user as UserParser reads it; the feature flags the app takes from it are the tactic's */
    static JSONObject user(Request request, JSONObject user, String token) throws JSONException {
        JSONObject tactic = request.state().tactic;
        return Views.obj("uid", user.optString("uid"), "username", user.optString("cellphone"),
                "name", user.optString("name"), "cellphone", user.optString("cellphone"),
                "head_url", request.url("img/head-" + user.optString("uid") + ".png"), "venderId", user.optString("vender_id"),
                "status", user.optString("status"), "zone_id", user.optString("zone_id"), "token", token,
                "member_info", user.optJSONObject("member_info"),
                "wallet_info", Views.obj("money", user.optDouble("wallet")),
                "refund_open", tactic.optInt("refund_open"), "return_open", tactic.optInt("return_open"),
                "onnew_open", tactic.optInt("onnew_open"), "download_open", tactic.optInt("download_open"),
                "order_status_info", orderStatus(request, user.optString("uid")));
    }

    /** the user's latest order as UserParser reads order_status_info (its status_tag is the order's status), or null */
    private static JSONObject orderStatus(Request request, String uid) throws JSONException {
        List<JSONObject> orders = request.state().ordersOf(uid);
        if (orders.isEmpty()) {
            return null;
        }
        JSONObject latest = Collections.max(orders, Comparator.comparingLong(order -> order.optLong("ordered_at")));
        JSONObject info = CheckoutApi.orderInfo(request, latest, false);
        return Views.obj("name", info.getString("status_name"), "titie", "订单" + info.getString("order_id"),
                "status_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(latest.optLong("ordered_at") * 1000)),
                "status_tag", info.getInt("status"), "order_id", info.getString("order_id"), "img_list", info.get("img_list"));
    }
}
