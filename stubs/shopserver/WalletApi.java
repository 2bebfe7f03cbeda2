// Part of the stand-in for the Yougong backend (see ShopServer): the wallet. Its balance is the user's "wallet"
// and its movements are State.walletTrades (trade() makes one, for a top-up or a wallet payment alike).
// user/wallet/getwallet (the balance account), user/wallet/flowlist and user/wallet/gettradelist (the
// movements, newest first, a page of pn (an offset) and rn), user/wallet/getinfo (balance, the top-up options
// of seed-wallet.json, whether a payment password is set), user/wallet/deposit (a top-up order for the pay SDK
// the app chose; paid only when the SDK says so, which the stand-ins don't unless a test sets it),
// pay/alipay/depositNotify (Alipay's server telling that a top-up was paid: the amount and the option's gift
// are credited), user/wallet/pwdreset (sets the payment password, the user's "pay_password", with the SMS code
// of regSend), captcha/info/verify (checks an SMS code).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class WalletApi implements ShopServer.Area {

    static final int BAD_INPUT = 1010;

    /** the Alipay top-ups not paid yet: trade number -> the uid and the money it credits (amount and gift) */
    private final Map<String, JSONObject> topUps = new HashMap<>();

    @Override
    public void register(ShopServer server) {
        server.route("user/wallet/getwallet", this::account);
        server.route("user/wallet/flowlist", this::flowList);
        server.route("user/wallet/gettradelist", this::tradeList);
        server.route("user/wallet/getinfo", this::info);
        server.route("user/wallet/deposit", this::deposit);
        server.route("pay/alipay/depositNotify", this::alipayNotify);
        server.route("user/wallet/pwdreset", this::setPassword);
        server.route("captcha/info/verify", this::verifyCode);
    }

    /** the logged-in user, or the error a guest gets */
    static JSONObject user(Request request) throws ApiError {
        JSONObject user = request.user();
        if (user == null) {
            throw new ApiError(AccountApi.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /** changes the user's balance by change (less than 0 for a payment) and records the movement; type 1 top-up, 2 payment, 3 refund */
    static JSONObject trade(State state, JSONObject user, double change, int type, String channelName, String orderId)
            throws JSONException {
        double balance = user.optDouble("wallet") + change;
        user.put("wallet", balance);
        JSONObject trade = Views.obj("uid", user.optString("uid"), "type", type, "channel_name", channelName,
                "change_money", Views.money(Math.abs(change)), "money", Views.money(balance),
                "trade_at", System.currentTimeMillis() / 1000, "order_id", orderId);
        state.walletTrades.add(trade);
        return trade;
    }

    private JSONObject account(Request request) throws ApiError {
        JSONObject user = user(request);
        String money = Views.money(user.optDouble("wallet"));
        return Views.obj("account_id", "w" + user.optString("uid"), "money", money, "balance_money", money);
    }

    /** the user's movements, newest first */
    private static List<JSONObject> trades(Request request) throws ApiError {
        List<JSONObject> trades = State.filter(request.state().walletTrades, "uid", user(request).optString("uid"));
        Collections.reverse(trades);
        return trades;
    }

    private JSONObject flowList(Request request) throws ApiError {
        List<JSONObject> trades = trades(request);
        List<JSONObject> flows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JSONObject trade : Views.page(trades, request.intParam("pn", 0), request.intParam("rn", 20))) {
            String order = trade.optString("order_id");
            boolean income = trade.optInt("type") != 2;
            flows.add(Views.obj("remark", trade.optString("channel_name") + (order.isEmpty() ? "" : " " + order),
                    "desc", (income ? "+" : "-") + trade.optString("change_money"),
                    "time", format.format(new Date(trade.optLong("trade_at") * 1000)), "amount", income ? 1 : 0));
        }
        return Views.obj("flow_list", Views.array(flows), "total", trades.size());
    }

    private JSONObject tradeList(Request request) throws ApiError {
        List<JSONObject> trades = trades(request);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject trade : Views.page(trades, request.intParam("pn", 0), request.intParam("rn", 10))) {
            list.add(Views.obj("channel_name", trade.optString("channel_name"), "trade_at", trade.optLong("trade_at"),
                    "change_money", trade.optString("change_money"), "money", trade.optString("money"),
                    "type", trade.optInt("type"), "ext", Views.obj("order_id", trade.optString("order_id"))));
        }
        return Views.obj("list", Views.array(list), "total", trades.size());
    }

    private JSONObject info(Request request) throws ApiError {
        JSONObject user = user(request);
        JSONObject seed = request.state().seed;
        return Views.obj("money", Views.money(user.optDouble("wallet")), "is_setpwd", user.has("pay_password") ? 1 : 0,
                "protocol_url", request.url("h5/wallet/protocol"), "recharge_list", seed.optJSONArray("recharges"),
                "tips", seed.optJSONArray("wallet_tips"));
    }

    /** the top-up option of the key (0: an amount the user typed) */
    private static JSONObject recharge(Request request) {
        JSONArray recharges = request.state().seed.optJSONArray("recharges");
        return State.find(State.list(recharges), "key", request.param("recharge_key", "0"));
    }

    private JSONObject deposit(Request request) throws ApiError {
        JSONObject user = user(request);
        double money;
        try {
            money = Double.parseDouble(request.param("money", ""));
        } catch (NumberFormatException e) {
            money = 0;
        }
        JSONObject recharge = recharge(request);
        if (recharge != null) {
            money = recharge.optDouble("money");
        }
        if (money <= 0) {
            throw new ApiError(BAD_INPUT, "请输入充值金额");
        }
        String tradeNo = "r" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JSONObject detail;
        if ("2".equals(request.param("channel_type"))) {
            JSONObject gift = recharge == null ? null : recharge.optJSONObject("promo_detail");
            topUps.put(tradeNo, Views.obj("uid", user.optString("uid"), "money", money + (gift == null ? 0 : gift.optDouble("give_money", 0))));
            detail = Views.obj("module", "alipay", "money", Views.money(money), "result", "out_trade_no=" + tradeNo
                    + "&total_amount=" + Views.money(money) + "&subject=钱包充值&notify_url=" + request.url("pay/alipay/depositNotify"));
        } else {
            detail = Views.obj("module", "wxpay", "money", Views.money(money), "result", Views.obj("prepayid", tradeNo,
                    "noncestr", tradeNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", tradeNo, "appid", "wxyougong", "partnerid", "yougong"));
        }
        return Views.obj("pay_details", Views.array(List.of(detail)));
    }

    private JSONObject alipayNotify(Request request) throws JSONException {
        JSONObject topUp = "TRADE_SUCCESS".equals(request.param("trade_status")) ? topUps.remove(request.param("out_trade_no", "")) : null;
        if (topUp != null) {
            trade(request.state(), request.state().user(topUp.getString("uid")), topUp.getDouble("money"), 1, "支付宝充值", "");
        }
        return null;
    }

    /** checks the SMS code without using it up: the form that follows (pwdreset) brings it again */
    private JSONObject verifyCode(Request request) throws ApiError {
        String code = request.param("verify_code", "");
        if (code.isEmpty() || !code.equals(request.state().smsCodes.get(request.param("cellphone", "")))) {
            throw new ApiError(AccountApi.WRONG_CODE, "验证码错误");
        }
        return null;
    }

    private JSONObject setPassword(Request request) throws ApiError, JSONException {
        JSONObject user = user(request);
        if (!user.optString("cellphone").equals(request.param("cellphone"))) {
            throw new ApiError(BAD_INPUT, "手机号与账号不符");
        }
        AccountApi.checkCode(request, user.optString("cellphone"));
        String password = request.param("password", "");
        if (!password.matches("\\d{6}")) {
            throw new ApiError(BAD_INPUT, "支付密码为6位数字");
        }
        user.put("pay_password", password);
        return null;
    }
}
