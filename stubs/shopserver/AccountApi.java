// Part of the stand-in for the Yougong backend (see ShopServer): the account. user/info/login (phone and
// password; gives a new token), user/info/get (the logged-in user with the call's token; a guest gets a user
// without token or uid, so the app stays logged out).
package shopserver;

import org.json.JSONObject;

final class AccountApi implements ShopServer.Area {

    static final int WRONG_PASSWORD = 1003;

    @Override
    public void register(ShopServer server) {
        server.route("user/info/login", this::login);
        server.route("user/info/get", this::userInfo);
    }

    private JSONObject login(Request request) throws ApiError {
        JSONObject user = request.state().userByPhone(request.param("username", ""));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            throw new ApiError(WRONG_PASSWORD, "手机号或密码错误");
        }
        return user(request, user, request.state().login(user.optString("uid")));
    }

    private JSONObject userInfo(Request request) {
        JSONObject user = request.user();
        return user == null ? Views.obj("status", "") : user(request, user, request.token());
    }

    /** a user as UserParser reads it; the feature flags the app takes from it are the tactic's */
    static JSONObject user(Request request, JSONObject user, String token) {
        JSONObject tactic = request.state().tactic;
        return Views.obj("uid", user.optString("uid"), "username", user.optString("cellphone"),
                "name", user.optString("name"), "cellphone", user.optString("cellphone"),
                "head_url", request.url("img/head-" + user.optString("uid") + ".png"), "venderId", user.optString("vender_id"),
                "status", user.optString("status"), "zone_id", user.optString("zone_id"), "token", token,
                "wallet_info", Views.obj("money", user.optDouble("wallet")),
                "refund_open", tactic.optInt("refund_open"), "return_open", tactic.optInt("return_open"),
                "onnew_open", tactic.optInt("onnew_open"), "download_open", tactic.optInt("download_open"));
    }
}
