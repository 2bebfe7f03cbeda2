/*
 * Builds and sends signed HTTP requests to the shop backend and returns each reply as a typed
 * HttpResult produced by an endpoint-specific parser. Class loading runs initConfig, which fixes
 * the base URL and signing key and hands an OpenSSL key to HttpExecutor, so the application
 * context from SessionManager must exist before first use. Each public method appends a path to
 * baseUrl, packs its arguments into a list with toRequestList, and wraps both in a SignedRequest
 * together with a fresh list of shared parameters from buildCommonParams (buildVenderParams in one
 * case). All requests then pass through execute, which stamps a server-time timestamp in seconds
 * before HttpExecutor runs them. The device and app parameters are built once, lazily, and copied
 * into every request.
 */
package com.zenterix.yougong.api;

import android.content.Context;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.DeviceUtils;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.AdInfo;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.AddressListBean;
import com.zenterix.yougong.bean.AfterSWorkerBean;
import com.zenterix.yougong.bean.AfterSalesConfig;
import com.zenterix.yougong.bean.BalanceInfoBean;
import com.zenterix.yougong.bean.BalanceRecordBean;
import com.zenterix.yougong.bean.CategoryProductBrandList;
import com.zenterix.yougong.bean.Collect;
import com.zenterix.yougong.bean.CollectPage;
import com.zenterix.yougong.bean.Comment;
import com.zenterix.yougong.bean.CommentInfo;
import com.zenterix.yougong.bean.CommentOrder;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.CouponList;
import com.zenterix.yougong.bean.DefaultSearchWord;
import com.zenterix.yougong.bean.DepositCreate;
import com.zenterix.yougong.bean.DepositDetail;
import com.zenterix.yougong.bean.DepositList;
import com.zenterix.yougong.bean.DepositRefund;
import com.zenterix.yougong.bean.DepositWelcome;
import com.zenterix.yougong.bean.DownloadListBean;
import com.zenterix.yougong.bean.ExpandCategoryList;
import com.zenterix.yougong.bean.HomePage;
import com.zenterix.yougong.bean.IntervalCall;
import com.zenterix.yougong.bean.Invoice;
import com.zenterix.yougong.bean.InvoiceConfig;
import com.zenterix.yougong.bean.ItemSkuDetail;
import com.zenterix.yougong.bean.LatelyTagResult;
import com.zenterix.yougong.bean.LicensesListBean;
import com.zenterix.yougong.bean.MemberBirth;
import com.zenterix.yougong.bean.NewGoodsResult;
import com.zenterix.yougong.bean.OrderCheckCancel;
import com.zenterix.yougong.bean.OrderCounts;
import com.zenterix.yougong.bean.OrderInit;
import com.zenterix.yougong.bean.OrderListPage;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.PatchInfo;
import com.zenterix.yougong.bean.PayInfo;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.PromotionDetailPage;
import com.zenterix.yougong.bean.RecycleList;
import com.zenterix.yougong.bean.RegionList;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.SearchListBean;
import com.zenterix.yougong.bean.SeckillInfoResult;
import com.zenterix.yougong.bean.SeckillPage;
import com.zenterix.yougong.bean.SeckillResult;
import com.zenterix.yougong.bean.ShipPage;
import com.zenterix.yougong.bean.ShopListResult;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingHistoryPage;
import com.zenterix.yougong.bean.ShoppingMoney;
import com.zenterix.yougong.bean.ShoppingRec;
import com.zenterix.yougong.bean.SpeechUpload;
import com.zenterix.yougong.bean.SuggestList;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.Upgrade;
import com.zenterix.yougong.bean.UrgeOrderBean;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.bean.UserStatus;
import com.zenterix.yougong.bean.WalletDetailListPage;
import com.zenterix.yougong.bean.WalletInfo;
import com.zenterix.yougong.parser.AddressListParser;
import com.zenterix.yougong.parser.AddressParser;
import com.zenterix.yougong.parser.AdInfoParser;
import com.zenterix.yougong.parser.AfterSWorkerParser;
import com.zenterix.yougong.parser.AfterSalesConfigParser;
import com.zenterix.yougong.parser.BalanceInfoParser;
import com.zenterix.yougong.parser.BalanceRecordParser;
import com.zenterix.yougong.parser.CategoryBrandParser;
import com.zenterix.yougong.parser.CollectAddParser;
import com.zenterix.yougong.parser.CollectDelParser;
import com.zenterix.yougong.parser.CollectPageParser;
import com.zenterix.yougong.parser.CommentInfoParser;
import com.zenterix.yougong.parser.CommentOrderParser;
import com.zenterix.yougong.parser.CommentParser;
import com.zenterix.yougong.parser.CouponListParser;
import com.zenterix.yougong.parser.CouponParser;
import com.zenterix.yougong.parser.DefaultSearchWordParser;
import com.zenterix.yougong.parser.DepositCreateParser;
import com.zenterix.yougong.parser.DepositDetailParser;
import com.zenterix.yougong.parser.DepositListParser;
import com.zenterix.yougong.parser.DepositRefundParser;
import com.zenterix.yougong.parser.DepositWelcomeParser;
import com.zenterix.yougong.parser.DownloadListParser;
import com.zenterix.yougong.parser.ExpandCategoryListParser;
import com.zenterix.yougong.parser.HomePageParser;
import com.zenterix.yougong.parser.IntervalCallParser;
import com.zenterix.yougong.parser.InvoiceConfigParser;
import com.zenterix.yougong.parser.InvoiceParser;
import com.zenterix.yougong.parser.ItemSkuDetailParser;
import com.zenterix.yougong.parser.LatelyTagParser;
import com.zenterix.yougong.parser.LicensesParser;
import com.zenterix.yougong.parser.MemberBirthParser;
import com.zenterix.yougong.parser.NewGoodsParser;
import com.zenterix.yougong.parser.OrderCheckCancelParser;
import com.zenterix.yougong.parser.OrderCountsParser;
import com.zenterix.yougong.parser.OrderInitParser;
import com.zenterix.yougong.parser.OrderListParser;
import com.zenterix.yougong.parser.OrderPageParser;
import com.zenterix.yougong.parser.PatchInfoParser;
import com.zenterix.yougong.parser.PayInfoParser;
import com.zenterix.yougong.parser.ProductItemListParser;
import com.zenterix.yougong.parser.PromotionDetailPageParser;
import com.zenterix.yougong.parser.RecycleListParser;
import com.zenterix.yougong.parser.RegionListParser;
import com.zenterix.yougong.parser.ResponseStateParser;
import com.zenterix.yougong.parser.SearchListParser;
import com.zenterix.yougong.parser.SeckillInfoParser;
import com.zenterix.yougong.parser.SeckillPageParser;
import com.zenterix.yougong.parser.SeckillResultParser;
import com.zenterix.yougong.parser.ShipPageParser;
import com.zenterix.yougong.parser.ShopListParser;
import com.zenterix.yougong.parser.ShoppingCartPageParser;
import com.zenterix.yougong.parser.ShoppingHistoryParser;
import com.zenterix.yougong.parser.ShoppingMoneyParser;
import com.zenterix.yougong.parser.ShoppingRecParser;
import com.zenterix.yougong.parser.SpeechUploadParser;
import com.zenterix.yougong.parser.SuggestListParser;
import com.zenterix.yougong.parser.TacticParser;
import com.zenterix.yougong.parser.UpdataCarResultParser;
import com.zenterix.yougong.parser.UpgradeParser;
import com.zenterix.yougong.parser.UrgeOrderParser;
import com.zenterix.yougong.parser.UserParser;
import com.zenterix.yougong.parser.UserStatusParser;
import com.zenterix.yougong.parser.WalletDetailListPageParser;
import com.zenterix.yougong.parser.WalletInfoParser;
import com.zenterix.yougong.tool.ColorUtils;
import com.zenterix.yougong.tool.ConfigHolder;
import com.zenterix.yougong.tool.SecretTool;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.tool.SessionUtils;
import com.xue.http.client.HttpExecutor;
import com.xue.http.hook.BaseBean;
import com.xue.http.hook.RequestParam;
import com.xue.http.model.HttpResult;
import com.xue.http.model.KvpBean;
import com.xue.http.parser.BaseParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YougongApi {

    /**
     * Root that every relative endpoint path is appended to; set by initConfig at class load and
     * read again on each call, so reassigning it redirects all later requests built from it.
     */
    public static String baseUrl;
    /**
     * Signing key passed to every request built in this class; it is null until the static
     * initializer has run initConfig.
     */
    public static String secretKey = null;
    /**
     * Device and app parameters shared by all requests; it stays null until the first
     * buildCommonParams or buildVenderParams call fills it through setCommonParams, after which it
     * is only copied, never changed.
     */
    private static List<RequestParam> commonParams = null;

    static {
        // Runs once when the class loads, before any endpoint method can execute, so baseUrl and
        // secretKey are already set by the time the first URL is concatenated.
        initConfig();
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads the wallet balance with no request-specific parameters; passing null lets the request
     * carry only the shared parameters plus the timestamp added in execute.
     */
    public static HttpResult<BalanceInfoBean> getBalanceInfo() {
        String getUrl = baseUrl + "user/wallet/getwallet";
        return YougongApi.execute(new SignedRequest<BalanceInfoParser>(getUrl, buildCommonParams(), null, 2, new BalanceInfoParser(), 0, secretKey));
    }

    /**
     * Pages through wallet flow records for one account; pn and rn are ints here and are converted
     * with String.valueOf, e.g. pn 2 and rn 20 become "2" and "20".
     */
    public static HttpResult<BalanceRecordBean> getWalletFlowList(String accountId, int pn, int rn) {
        String getUrl = baseUrl + "user/wallet/flowlist";
        List<RequestParam> params = toRequestList(new KvpBean("account_id", accountId), new KvpBean("pn", String.valueOf(pn)), new KvpBean("rn", String.valueOf(rn)));
        return YougongApi.execute(new SignedRequest<BalanceRecordParser>(getUrl, buildCommonParams(), params, 2, new BalanceRecordParser(), 0, secretKey));
    }

    /**
     * Lists deposits for one address; unlike the wallet calls, pn and rn arrive already as strings
     * and are sent without any conversion or checking.
     */
    public static HttpResult<DepositList> getDepositList(String addressId, String pn, String rn) {
        String getUrl = baseUrl + "refund/deposit/getlist";
        List<RequestParam> params = toRequestList(new KvpBean("pn", pn), new KvpBean("address_id", addressId), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<DepositListParser>(getUrl, buildCommonParams(), params, 2, new DepositListParser(), 0, secretKey));
    }

    /**
     * Fetches a single deposit record by its id, decoded with DepositDetailParser.
     */
    public static HttpResult<DepositDetail> getDepositDetail(String depositId) {
        String getUrl = baseUrl + "refund/deposit/getinfo";
        List<RequestParam> params = toRequestList(new KvpBean("deposit_id", depositId));
        return YougongApi.execute(new SignedRequest<DepositDetailParser>(getUrl, buildCommonParams(), params, 2, new DepositDetailParser(), 0, secretKey));
    }

    /**
     * Looks up a SKU either by its own id or by its item id: a non-empty skuId wins and itemId is
     * then ignored, e.g. skuId "" and itemId "7" sends item_id=7 only.
     */
    public static HttpResult<ItemSkuDetail> getSkuDetail(String skuId, String itemId, String activityId) {
        String getUrl = baseUrl + "item/sku/get";
        List<RequestParam> params = null;
        if (!TextUtils.isEmpty(skuId)) {
            params = toRequestList(new KvpBean("sku_id", skuId));
        } else if (!TextUtils.isEmpty(itemId)) {
            params = toRequestList(new KvpBean("item_id", itemId));
        }
        // Adds activity_id after the branch on whichever list was chosen, so it is sent with both
        // id choices; toRequestList returns a growable ArrayList, which makes this add possible.
        params.add(new KvpBean("activity_id", activityId));
        return YougongApi.execute(new SignedRequest<ItemSkuDetailParser>(getUrl, buildCommonParams(), params, 2, new ItemSkuDetailParser(), 0, secretKey));
    }

    /**
     * Pages through wallet trades using string page number and page size.
     */
    public static HttpResult<WalletDetailListPage> getWalletTradeList(String pn, String rn) {
        String getUrl = baseUrl + "user/wallet/gettradelist";
        List<RequestParam> params = toRequestList(new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<WalletDetailListPageParser>(getUrl, buildCommonParams(), params, 2, new WalletDetailListPageParser(), 0, secretKey));
    }

    /**
     * Loads the deposit landing data, paged by the given pn and rn strings.
     */
    public static HttpResult<DepositWelcome> getDepositWelcome(String pn, String rn) {
        String getUrl = baseUrl + "refund/deposit/welcome";
        List<RequestParam> params = toRequestList(new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<DepositWelcomeParser>(getUrl, buildCommonParams(), params, 2, new DepositWelcomeParser(), 0, secretKey));
    }

    /**
     * Sends the whole cart content as one pre-serialised string under cart_sku_list; this method
     * does no encoding of it, so the caller must build that string in the form the server expects.
     */
    public static HttpResult<UpdataCarResult> updateCart(String cart_sku_list) {
        String getUrl = baseUrl + "shopping/cart/updateCart";
        List<RequestParam> params = toRequestList(new KvpBean("cart_sku_list", cart_sku_list));
        return YougongApi.execute(new SignedRequest<UpdataCarResultParser>(getUrl, buildCommonParams(), params, 1, new UpdataCarResultParser(), 0, secretKey));
    }

    /**
     * Fetches per-status order counts; only the shared parameters identify the user.
     */
    public static HttpResult<OrderCounts> getOrderCounts() {
        String getUrl = baseUrl + "shopping/order/getlistcount";
        return YougongApi.execute(new SignedRequest<OrderCountsParser>(getUrl, buildCommonParams(), null, 2, new OrderCountsParser(), 0, secretKey));
    }

    /**
     * Lists addresses filtered by menu_tag and decodes them with ShopListParser rather than an
     * address parser.
     */
    public static HttpResult<ShopListResult> getAddressStatusList(String menu_tag) {
        String getUrl = baseUrl + "user/addr/statuslist";
        List<RequestParam> params = toRequestList(new KvpBean("menu_tag", menu_tag));
        return YougongApi.execute(new SignedRequest<ShopListParser>(getUrl, buildCommonParams(), params, 2, new ShopListParser(), 0, secretKey));
    }

    /**
     * Fetches the recent address tags; no arguments beyond the shared parameters.
     */
    public static HttpResult<LatelyTagResult> getLatelyTags() {
        String getUrl = baseUrl + "user/addr/statustag";
        return YougongApi.execute(new SignedRequest<LatelyTagParser>(getUrl, buildCommonParams(), null, 2, new LatelyTagParser(), 0, secretKey));
    }

    /**
     * Reads the user's address status, decoded into a UserStatus bean.
     */
    public static HttpResult<UserStatus> getAddressStatus() {
        String getUrl = baseUrl + "user/addr/status";
        return YougongApi.execute(new SignedRequest<UserStatusParser>(getUrl, buildCommonParams(), null, 2, new UserStatusParser(), 0, secretKey));
    }

    /**
     * Validates registration details on the server before an account is created; it sends the same
     * fields as addUser except password and verify_code.
     */
    public static HttpResult<ResponseState> checkUserInfo(String cellphone, String name, String market_name,
                                                 String province, String city, String county, String address,
                                                 String emerg_cellphone, String invite_code, String location) {
        String getUrl = baseUrl + "user/info/check";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone), new KvpBean("name", name), new KvpBean("market_name", market_name),
                new KvpBean("province", province), new KvpBean("city", city), new KvpBean("county", county), new KvpBean("address", address),
                new KvpBean("emerg_cellphone", emerg_cellphone), new KvpBean("invite_code", invite_code), new KvpBean("location", location));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 2, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Creates an account from registration details; the key order differs from checkUserInfo only
     * by appending password and verify_code at the end.
     */
    public static HttpResult<User> addUser(String cellphone, String name, String market_name,
                                  String province, String city, String county, String address,
                                  String password, String verify_code, String emerg_cellphone,
                                  String invite_code, String location) {
        String getUrl = baseUrl + "user/info/add";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone), new KvpBean("name", name), new KvpBean("market_name", market_name),
                new KvpBean("province", province), new KvpBean("city", city), new KvpBean("county", county), new KvpBean("address", address),
                new KvpBean("emerg_cellphone", emerg_cellphone), new KvpBean("invite_code", invite_code), new KvpBean("location", location),
                new KvpBean("password", password), new KvpBean("verify_code", verify_code));
        return YougongApi.execute(new SignedRequest<UserParser>(getUrl, buildCommonParams(), params, 1, new UserParser(), 0, secretKey));
    }

    /**
     * Adds an address sending both region codes and region names; the session token is placed in
     * the request list as well as in the shared parameters.
     */
    public static HttpResult<Address> addAddress(String contact_name, String market_name, String address,
                                        String contact_phone, String province, String province_name, String city,
                                        String city_name, String county, String county_name, String location, String invite_code, String verify_code) {
        String getUrl = baseUrl + "user/addr/add";
        List<RequestParam> params = toRequestList(new KvpBean("contact_name", contact_name), new KvpBean("market_name", market_name), new KvpBean("address", address),
                new KvpBean("contact_phone", contact_phone),
                new KvpBean("province", province), new KvpBean("province_name", province_name),
                new KvpBean("city", city), new KvpBean("city_name", city_name),
                new KvpBean("county", county), new KvpBean("county_name", county_name),
                new KvpBean("location", location), new KvpBean("invite_code", invite_code), new KvpBean("verify_code", verify_code),
                new KvpBean("token", SessionManager.getInstance().getToken()));
        return YougongApi.execute(new SignedRequest<AddressParser>(getUrl, buildCommonParams(), params, 1, new AddressParser(), 0, secretKey));
    }

    /**
     * Adds an address with delivery preferences; the delivery window is sent as bracketed keys
     * under delivery_time_memo, and both int delivery types are sent as decimal strings.
     */
    public static HttpResult<Address> addAddressSimple(String contact_phone,
                                               String contact_name, String market_name,
                                               String province, String city, String county
            , String address, boolean is_default, String telephone, String location, String start_time, String end_time,
                                               int delivery_date_type, int delivery_send_type) {
        String getUrl = baseUrl + "user/addr/add";
        List<RequestParam> params = toRequestList(new KvpBean("contact_phone", contact_phone),
                new KvpBean("contact_name", contact_name), new KvpBean("market_name", market_name),
                new KvpBean("telephone", telephone), new KvpBean("province", province),
                new KvpBean("city", city), new KvpBean("county", county),
                new KvpBean("is_default", (is_default ? 1 : 0) + ""),
                new KvpBean("address", address), new KvpBean("location", location),
                new KvpBean("delivery_time_memo[start_time]", start_time),
                new KvpBean("delivery_time_memo[end_time]", end_time),
                new KvpBean("delivery_date_type", String.valueOf(delivery_date_type)),
                new KvpBean("delivery_send_type", String.valueOf(delivery_send_type)),
                new KvpBean("token", SessionManager.getInstance().getToken()));
        return YougongApi.execute(new SignedRequest<AddressParser>(getUrl, buildCommonParams(), params, 1, new AddressParser(), 0, secretKey));
    }


    /**
     * Updates an address with the full region fields and an optional duplicate check; is_default
     * becomes "1" or "0".
     */
    public static HttpResult<Address> updateAddressRepeatCheck(String address_id, boolean is_default, String contact_name, String market_name,
                                                      String address, String contact_phone, String province,
                                                      String province_name, String city, String city_name,
                                                      String county, String county_name, String location, String invite_code, String verify_code, boolean repeat_check) {
        String getUrl = baseUrl + "user/addr/update";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", address_id),
                new KvpBean("is_default", is_default ? "1" : "0"),
                new KvpBean("contact_name", contact_name), new KvpBean("market_name", market_name), new KvpBean("address", address),
                new KvpBean("contact_phone", contact_phone),
                new KvpBean("province", province), new KvpBean("province_name", province_name),
                new KvpBean("city", city), new KvpBean("city_name", city_name),
                new KvpBean("county", county), new KvpBean("county_name", county_name),
                new KvpBean("location", location), new KvpBean("invite_code", invite_code), new KvpBean("verify_code", verify_code), new KvpBean("repeat_check", repeat_check ? "1" : ""), new KvpBean("token", SessionManager.getInstance().getToken()));
        return YougongApi.execute(new SignedRequest<AddressParser>(getUrl, buildCommonParams(), params, 1, new AddressParser(), 0, secretKey));
    }

    /**
     * Updates an address including the delivery window and a wheelbarrow entry inside
     * delivery_time_memo; it shares the update path with updateAddressRepeatCheck but sends no
     * region names or verification fields.
     */
    public static HttpResult<Address> updateAddress(String address_id, String contact_phone,
                                           String contact_name, String market_name,
                                           String province, String city, String county
            , String address, boolean is_default, String telephone, String location, String start_time, String end_time, String wheelbarrow, int delivery_date_type, int delivery_send_type) {
        String getUrl = baseUrl + "user/addr/update";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", address_id), new KvpBean("contact_phone", contact_phone),
                new KvpBean("contact_name", contact_name), new KvpBean("market_name", market_name),
                new KvpBean("telephone", telephone), new KvpBean("province", province),
                new KvpBean("city", city), new KvpBean("county", county),
                new KvpBean("address", address), new KvpBean("location", location),
                new KvpBean("delivery_time_memo[start_time]", start_time),
                new KvpBean("delivery_time_memo[end_time]", end_time),
                new KvpBean("delivery_time_memo[wheelbarrow]", wheelbarrow),
                new KvpBean("delivery_date_type", String.valueOf(delivery_date_type)),
                new KvpBean("delivery_send_type", String.valueOf(delivery_send_type)),
                new KvpBean("is_default", (is_default ? 1 : 0) + ""),
                new KvpBean("token", SessionManager.getInstance().getToken()));
        return YougongApi.execute(new SignedRequest<AddressParser>(getUrl, buildCommonParams(), params, 1, new AddressParser(), 0, secretKey));
    }

    /**
     * Fetches one address by id, repeating the session token in the request list as the add and
     * update calls do.
     */
    public static HttpResult<Address> getAddress(String address_id) {
        String getUrl = baseUrl + "user/addr/get";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", address_id), new KvpBean("token", SessionManager.getInstance().getToken()));
        return YougongApi.execute(new SignedRequest<AddressParser>(getUrl, buildCommonParams(), params, 1, new AddressParser(), 0, secretKey));
    }

    /**
     * Loads the region tree used for address entry; no request-specific parameters.
     */
    public static HttpResult<RegionList> getRegionList() {
        String getUrl = baseUrl + "user/addr/init";
        return YougongApi.execute(new SignedRequest<RegionListParser>(getUrl, buildCommonParams(), null, 2, new RegionListParser(), 0, secretKey));
    }

    /**
     * Prices an order before it is created; both booleans are sent as "1" or "0", and tab is sent
     * as a decimal string, e.g. tab 2 gives "2".
     */
    public static HttpResult<OrderPage> prepareOrder(String sku_list, String pay_type, String address_id, String code, String coupon_ids, boolean use_coupon, int tab, String cash_coupon_ids, boolean use_cash_coupon) {
        String getUrl = baseUrl + "shopping/order/prepare";
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", sku_list), new KvpBean("coupon_ids", coupon_ids),
                new KvpBean("pay_type", pay_type), new KvpBean("address_id", address_id),
                new KvpBean("code", code), new KvpBean("use_coupon", use_coupon ? "1" : "0"), new KvpBean("tab", tab + ""),
                new KvpBean("cash_coupon_ids", cash_coupon_ids), new KvpBean("use_cash_coupon", use_cash_coupon ? "1" : "0"));
        // OrderPageParser is built with 1 here, whereas getOrder and getRefundOrder build it with
        // 0, so the same bean type is filled by differently configured parsers.
        return YougongApi.execute(new SignedRequest<OrderPageParser>(getUrl, buildCommonParams(), params, 1, new OrderPageParser(1), 0, secretKey));
    }

    /**
     * Requests payment data for an order, sending the fixed values android for way and a fixed
     * returnUrl next to the caller's password and pay_details.
     */
    public static HttpResult<PayInfo> payOrder(String order_id, String password, String pay_details) {
        String getUrl = baseUrl + "shopping/order/pay";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id), new KvpBean("password", password),
                new KvpBean("way", "android"), new KvpBean("pay_details", pay_details), new KvpBean("returnUrl", "http://shop.example"));
        return YougongApi.execute(new SignedRequest<PayInfoParser>(getUrl, buildCommonParams(), params, 2, new PayInfoParser(), 0, secretKey));
    }

    /**
     * Starts a wallet top-up; the reply is decoded with the same PayInfoParser as payOrder, so
     * both return PayInfo.
     */
    public static HttpResult<PayInfo> depositWallet(String channel_type, String money, String recharge_key) {
        String getUrl = baseUrl + "user/wallet/deposit";
        List<RequestParam> params = toRequestList(new KvpBean("way", "android"), new KvpBean("channel_type", channel_type), new KvpBean("money", money), new KvpBean("recharge_key", recharge_key));
        return YougongApi.execute(new SignedRequest<PayInfoParser>(getUrl, buildCommonParams(), params, 2, new PayInfoParser(), 0, secretKey));
    }


    /**
     * Lists coupons; a tab of zero or less is sent as a null value instead of a number, e.g. tab 3
     * gives "3" but tab 0 gives null.
     */
    public static HttpResult<CouponList> getCouponList(String sku_list, String pn, String rn, int tab, String type, String is_usable) {
        String getUrl = baseUrl + "promotion/coupon/getlist";
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", sku_list), new KvpBean("pn", pn), new KvpBean("rn", rn),
                new KvpBean("tab", tab > 0 ? tab + "" : null), new KvpBean("type", type), new KvpBean("is_usable", is_usable));
        return YougongApi.execute(new SignedRequest<CouponListParser>(getUrl, buildCommonParams(), params, 1, new CouponListParser(), 0, secretKey));
    }

    /**
     * Pages through purchase history, optionally narrowed by category id.
     */
    public static HttpResult<ShoppingHistoryPage> getShoppingHistory(String catid, String pn, String rn) {
        String getUrl = baseUrl + "shopping/history/getlist";
        List<RequestParam> params = toRequestList(new KvpBean("catid", catid), new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<ShoppingHistoryParser>(getUrl, buildCommonParams(), params, 2, new ShoppingHistoryParser(), 0, secretKey));
    }

    /**
     * Fetches hot search words; no arguments besides the shared parameters.
     */
    public static HttpResult<SearchListBean> getHotSearchWords() {
        String getUrl = baseUrl + "item/sku/hotq";
        return YougongApi.execute(new SignedRequest<SearchListParser>(getUrl, buildCommonParams(), null, 2, new SearchListParser(), 0, secretKey));
    }

    /**
     * Fetches order details for shipping display, decoded by ShipPageParser.
     */
    public static HttpResult<ShipPage> getShipDetail(String order_id) {
        String getUrl = baseUrl + "shopping/order/detail";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<ShipPageParser>(getUrl, buildCommonParams(), params, 2, new ShipPageParser(), 0, secretKey));
    }

    /**
     * Lists SKUs by category, brand and sort key; only the int paging values are converted, the
     * strings pass through as given.
     */
    public static HttpResult<ProductItemList> getSkuList(String cat, String brand, String sort,
                                                int pn, int rn) {
        String getUrl = baseUrl + "item/sku/getlist";
        List<RequestParam> params = toRequestList(new KvpBean("cat", cat), new KvpBean("brand", brand),
                new KvpBean("sort", sort), new KvpBean("pn", String.valueOf(pn)),
                new KvpBean("rn", String.valueOf(rn)));
        return YougongApi.execute(new SignedRequest<ProductItemListParser>(getUrl, buildCommonParams(), params, 2, new ProductItemListParser(), 0, secretKey));
    }

    /**
     * Searches SKUs by query text; from, pn and rn are ints converted with String.valueOf, and the
     * result type matches getSkuList.
     */
    public static HttpResult<ProductItemList> searchSkus(String q, int from, int pn, int rn) {
        String getUrl = baseUrl + "item/sku/search";
        List<RequestParam> params = toRequestList(new KvpBean("q", q),
                new KvpBean("from", String.valueOf(from)),
                new KvpBean("pn", String.valueOf(pn)),
                new KvpBean("rn", String.valueOf(rn)));
        return YougongApi.execute(new SignedRequest<ProductItemListParser>(getUrl, buildCommonParams(), params, 2, new ProductItemListParser(), 0, secretKey));
    }

    /**
     * Asks the server to send a registration SMS code to the phone number; the reply only carries
     * a ResponseState.
     */
    public static HttpResult<ResponseState> sendRegisterCode(String cellphone) {
        String getUrl = baseUrl + "captcha/sms/regSend";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 2, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Loads the data needed to write a review for an order.
     */
    public static HttpResult<CommentInfo> getCommentInfo(String order_id) {
        String getUrl = baseUrl + "shopping/comment/getcommentinfo";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<CommentInfoParser>(getUrl, buildCommonParams(), params, 2, new CommentInfoParser(), 0, secretKey));
    }

    /**
     * Pages through orders filtered by a status string passed unchanged.
     */
    public static HttpResult<OrderListPage> getOrderList(String pn, String rn, String status) {
        String getUrl = baseUrl + "shopping/order/getlist";
        List<RequestParam> params = toRequestList(new KvpBean("pn", pn), new KvpBean("rn", rn), new KvpBean("status", status));
        return YougongApi.execute(new SignedRequest<OrderListParser>(getUrl, buildCommonParams(), params, 2, new OrderListParser(), 0, secretKey));
    }

    /**
     * Checks an SMS code for a phone number on the server.
     */
    public static HttpResult<ResponseState> verifyCaptcha(String cellphone, String verify_code) {
        String getUrl = baseUrl + "captcha/info/verify";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone), new KvpBean("verify_code", verify_code));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 2, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Requests the SMS code used for unusual-activity verification.
     */
    public static HttpResult<ResponseState> sendUnusualVerifyCode(String cellphone) {
        String getUrl = baseUrl + "captcha/sms/sendVerifyUnusual";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 2, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Requests the SMS code used for password recovery.
     */
    public static HttpResult<ResponseState> sendPasswordBackCode(String cellphone) {
        String getUrl = baseUrl + "captcha/sms/pwdBack";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 2, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Sends a reminder for an order and decodes the reply with UrgeOrderParser.
     */
    public static HttpResult<UrgeOrderBean> urgeOrder(String order_id) {
        String getUrl = baseUrl + "shopping/order/urgeOrder";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<UrgeOrderParser>(getUrl, buildCommonParams(), params, 1, new UrgeOrderParser(), 0, secretKey));
    }

    /**
     * Asks whether an order can be cancelled before cancelOrder is called.
     */
    public static HttpResult<OrderCheckCancel> checkOrderCancel(String order_id) {
        String getUrl = baseUrl + "shopping/order/checkCancel";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<OrderCheckCancelParser>(getUrl, buildCommonParams(), params, 2, new OrderCheckCancelParser(), 0, secretKey));
    }

    /**
     * Fetches one order by id using an OrderPageParser built with 0.
     */
    public static HttpResult<OrderPage> getOrder(String order_id) {
        String getUrl = baseUrl + "shopping/order/get";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<OrderPageParser>(getUrl, buildCommonParams(), params, 1, new OrderPageParser(0), 0, secretKey));
    }

    /**
     * Validates a coupon code against the SKU list; tab follows the same rule as in getCouponList,
     * so zero or less is sent as null.
     */
    public static HttpResult<Coupon> validateCoupon(String skuList, String couponCode, int tab, String shop_ids) {
        String getUrl = baseUrl + "promotion/coupon/validate";
        // The shop_ids argument is sent under the key type, so the caller's value reaches the
        // server with that name.
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", skuList), new KvpBean("coupon_code", couponCode), new KvpBean("tab", tab > 0 ? tab + "" : null), new KvpBean("type", shop_ids));
        return YougongApi.execute(new SignedRequest<CouponParser>(getUrl, buildCommonParams(), params, 1, new CouponParser(), 0, secretKey));
    }

    /**
     * Recalculates cart prices; tab is both sent as a parameter and handed to
     * ShoppingCartPageParser.
     */
    public static HttpResult<ShoppingCartPage> calculatePrice(String sku_list, int tab) {
        String getUrl = baseUrl + "shopping/cart/calpricev2";
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", sku_list), new KvpBean("tab", tab + ""));
        return YougongApi.execute(new SignedRequest<ShoppingCartPageParser>(getUrl, buildCommonParams(), params, 1, new ShoppingCartPageParser(tab), 0, secretKey));
    }

    /**
     * Checks an order before creation; money is a float turned into a string by concatenation,
     * e.g. 12.5f gives "12.5" and 10,000,000f gives "1.0E7" because Java switches to exponent form
     * at that size.
     */
    public static HttpResult<ResponseState> checkOrder(String sku_list, String give_list, float money, int tab) {
        String getUrl = baseUrl + "shopping/order/check";
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", sku_list), new KvpBean("give_list", give_list), new KvpBean("money", money + ""), new KvpBean("tab", tab + ""));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Creates an order from the prepared cart, coupons, invoice, delivery and payment choices.
     */
    public static HttpResult<OrderInit> initOrder(String sku_list, String coupon_ids, String invoice, String money,
                                         String pay_type, String address_id, String code, int tab, String use_cash_coupon,
                                         String start_time, String end_time, int delivery_date_type, int delivery_send_type,
                                         String remark, String shipping_money, String is_send_protocol) {
        String getUrl = baseUrl + "shopping/order/init";
        // The key names differ from some argument names: use_cash_coupon is sent as
        // cash_coupon_ids and shipping_money as ship_money, so renaming either side changes what
        // the server receives.
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", sku_list), new KvpBean("coupon_ids", coupon_ids),
                new KvpBean("invoice", invoice), new KvpBean("money", money),
                new KvpBean("pay_type", pay_type), new KvpBean("address_id", address_id),
                new KvpBean("code", code), new KvpBean("tab", tab + ""), new KvpBean("cash_coupon_ids", use_cash_coupon),
                new KvpBean("delivery_date_type", String.valueOf(delivery_date_type)),
                new KvpBean("delivery_send_type", String.valueOf(delivery_send_type)),
                new KvpBean("remark", remark), new KvpBean("ship_money", shipping_money),
                new KvpBean("delivery_time_memo[start_time]", start_time),
                new KvpBean("delivery_time_memo[end_time]", end_time), new KvpBean("is_send_protocol", is_send_protocol));
        // OrderInitParser is also used by getPayPage, so both calls fill the same OrderInit bean.
        return YougongApi.execute(new SignedRequest<OrderInitParser>(getUrl, buildCommonParams(), params, 1, new OrderInitParser(), 0, secretKey));
    }

    /**
     * Validates the cart contents for the given tab on the server.
     */
    public static HttpResult<ResponseState> checkCart(String sku_list, int tab) {
        String getUrl = baseUrl + "shopping/cart/check";
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", sku_list), new KvpBean("tab", tab + ""));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Fetches cart recommendations; no request-specific parameters.
     */
    public static HttpResult<ShoppingRec> getShoppingRecommend() {
        String getUrl = baseUrl + "shopping/cart/recommend";
        return YougongApi.execute(new SignedRequest<ShoppingRecParser>(getUrl, buildCommonParams(), null, 2, new ShoppingRecParser(), 0, secretKey));
    }

    /**
     * Cancels an order by id; checkOrderCancel can tell beforehand whether this is allowed.
     */
    public static HttpResult<ResponseState> cancelOrder(String order_id) {
        String getUrl = baseUrl + "shopping/order/cancel";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 2, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Asks the server whether an order's payment has succeeded.
     */
    public static HttpResult<ResponseState> checkPaySuccess(String order_id) {
        String getUrl = baseUrl + "shopping/order/isPaySuccess";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 2, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Reports an app statistics event; the keys Action, Pid and Detail start with a capital letter
     * and ref does not, so they must be kept exactly as written.
     */
    public static HttpResult<ResponseState> reportAppStatistics(String action, String pid, String detail, String ref) {
        String getUrl = baseUrl + "home/statistics/appreport";
        List<RequestParam> params = toRequestList(new KvpBean("Action", action),
                new KvpBean("Pid", pid), new KvpBean("Detail", detail), new KvpBean("ref", ref));
        // The only endpoint built on buildVenderParams, which reads the logged-in user object, so
        // it needs an active user session.
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildVenderParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Fetches the existing review for an order.
     */
    public static HttpResult<Comment> getComment(String order_id) {
        String getUrl = baseUrl + "shopping/comment/getinfo";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<CommentParser>(getUrl, buildCommonParams(), params, 2, new CommentParser(), 0, secretKey));
    }

    /**
     * Posts a review with three int scores, each sent as a decimal string, plus tags and free
     * text.
     */
    public static HttpResult<ResponseState> addComment(String order_id, int score_quality, int score_speed, int score_service, String tags, String content) {
        String getUrl = baseUrl + "shopping/comment/add";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id), new KvpBean("score_quality", score_quality + ""),
                new KvpBean("score_speed", score_speed + ""), new KvpBean("score_service", score_service + ""),
                new KvpBean("tags", tags), new KvpBean("content", content));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Logs in with username, password and optional verify code; the reply is decoded into a User
     * by UserParser.
     */
    public static HttpResult<User> login(String username, String password, String verify_code) {
        String getUrl = baseUrl + "user/info/login";
        List<RequestParam> params = toRequestList(new KvpBean("username", username), new KvpBean("password", password),
                new KvpBean("verify_code", verify_code));
        return YougongApi.execute(new SignedRequest<UserParser>(getUrl, buildCommonParams(), params, 1, new UserParser(), 0, secretKey));
    }

    /**
     * Resets the account password with an SMS verify code and returns the updated User.
     */
    public static HttpResult<User> resetPassword(String cellphone, String password, String verify_code) {
        String getUrl = baseUrl + "user/info/pwdReset";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone), new KvpBean("password", password),
                new KvpBean("verify_code", verify_code));
        return YougongApi.execute(new SignedRequest<UserParser>(getUrl, buildCommonParams(), params, 1, new UserParser(), 0, secretKey));
    }

    /**
     * Updates profile fields; all values are strings and pass through unchanged.
     */
    public static HttpResult<ResponseState> updateMemberProfile(String name, String sex, String birthday, String weixin) {
        String getUrl = baseUrl + "user/member/updateprofile";
        List<RequestParam> params = toRequestList(new KvpBean("name", name), new KvpBean("sex", sex),
                new KvpBean("birthday", birthday), new KvpBean("weixin", weixin));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Loads the current user's data; identity comes only from uid and token in the shared
     * parameters.
     */
    public static HttpResult<User> getUserInfo() {
        String getUrl = baseUrl + "user/info/get";
        return YougongApi.execute(new SignedRequest<UserParser>(getUrl, buildCommonParams(), null, 2, new UserParser(), 0, secretKey));
    }

    /**
     * Uploads a recorded voice search together with its text; the file goes under the form field
     * fileUp with type audio/x-wav.
     */
    public static HttpResult<SpeechUpload> uploadVoiceSearch(String text, File searchVoice) {
        String getUrl = baseUrl + "voice/search/upload";
        List<RequestParam> params = toRequestList(new KvpBean("text", text));
        // Uses a FileUploadRequest instead of a plain SignedRequest; it is still passed to
        // execute, so it also gets the timestamp parameter added there.
        return YougongApi.execute(new FileUploadRequest<SpeechUploadParser>(getUrl, YougongApi.buildCommonParams(), params, 1, new SpeechUploadParser(), 0, secretKey, "fileUp", searchVoice, "audio/x-wav"));
    }

    /**
     * Pages through saved items, optionally narrowed by category id.
     */
    public static HttpResult<CollectPage> getCollectList(String catid, String pn, String rn) {
        String getUrl = baseUrl + "collect/sku/getlist";
        List<RequestParam> params = toRequestList(new KvpBean("catid", catid), new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<CollectPageParser>(getUrl, buildCommonParams(), params, 2, new CollectPageParser(), 0, secretKey));
    }

    /**
     * Fetches aggregate cart figures; it takes no arguments beyond the shared parameters.
     */
    public static HttpResult<ShoppingMoney> getShoppingMoney() {
        String getUrl = baseUrl + "shopping/cart/agg";
        return YougongApi.execute(new SignedRequest<ShoppingMoneyParser>(getUrl, buildCommonParams(), null, 1, new ShoppingMoneyParser(), 0, secretKey));
    }

    /**
     * Saves one SKU to the user's collection.
     */
    public static HttpResult<Collect> addCollect(String sku_id) {
        String getUrl = baseUrl + "collect/sku/add";
        List<RequestParam> params = toRequestList(new KvpBean("sku_id", sku_id));
        return YougongApi.execute(new SignedRequest<CollectAddParser>(getUrl, buildCommonParams(), params, 2, new CollectAddParser(), 0, secretKey));
    }

    /**
     * Removes saved items; sku_list is one string, so several ids travel in a single parameter.
     */
    public static HttpResult<Collect> removeCollect(String sku_list) {
        String getUrl = baseUrl + "collect/sku/del";
        List<RequestParam> params = toRequestList(new KvpBean("sku_list", sku_list));
        return YougongApi.execute(new SignedRequest<CollectDelParser>(getUrl, buildCommonParams(), params, 2, new CollectDelParser(), 0, secretKey));
    }

    /**
     * Loads the full category tree, decoded by ExpandCategoryListParser, which getNewCategories
     * uses as well.
     */
    public static HttpResult<ExpandCategoryList> getFullCategories() {
        String getUrl = baseUrl + "item/cat/getfull";
        return YougongApi.execute(new SignedRequest<ExpandCategoryListParser>(getUrl, buildCommonParams(), null, 2, new ExpandCategoryListParser(), 0, secretKey));
    }

    /**
     * Loads the home page content from the initV2 path.
     */
    public static HttpResult<HomePage> getHomePage() {
        String getUrl = baseUrl + "home/info/initV2";
        return YougongApi.execute(new SignedRequest<HomePageParser>(getUrl, buildCommonParams(), null, 2, new HomePageParser(), 0, secretKey));
    }

    /**
     * Deletes an address by id.
     */
    public static HttpResult<ResponseState> deleteAddress(String address_id) {
        String getUrl = baseUrl + "user/addr/delete";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", address_id));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(getUrl, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Lists orders that have not been reviewed yet.
     */
    public static HttpResult<CommentOrder> getUncommentedOrders() {
        String getUrl = baseUrl + "shopping/comment/getUnCommentOrder";
        return YougongApi.execute(new SignedRequest<CommentOrderParser>(getUrl, buildCommonParams(), null, 2, new CommentOrderParser(), 0, secretKey));
    }

    /**
     * Loads the payment page for an existing order, decoded into the same OrderInit bean as
     * initOrder.
     */
    public static HttpResult<OrderInit> getPayPage(String order_id) {
        String getUrl = baseUrl + "shopping/order/payPage";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<OrderInitParser>(getUrl, buildCommonParams(), params, 2, new OrderInitParser(), 0, secretKey));
    }

    /**
     * Fetches the post-payment page data for an order, decoded into PayInfo.
     */
    public static HttpResult<PayInfo> getPaySuccess(String order_id) {
        String getUrl = baseUrl + "shopping/order/paysucc";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<PayInfoParser>(getUrl, buildCommonParams(), params, 2, new PayInfoParser(), 0, secretKey));
    }

    /**
     * Pages through refund orders, reusing OrderListParser from getOrderList.
     */
    public static HttpResult<OrderListPage> getRefundOrderList(String pn, String rn) {
        String url = baseUrl + "refund/order/getlist";
        List<RequestParam> params = toRequestList(new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<OrderListParser>(url, buildCommonParams(), params, 2, new OrderListParser(), 0, secretKey));
    }

    /**
     * Lists user notifications, decoded into a DepositRefund bean by DepositRefundParser.
     */
    public static HttpResult<DepositRefund> getNotifyList() {
        String url = baseUrl + "user/notify/getlist";
        return YougongApi.execute(new SignedRequest<DepositRefundParser>(url, buildCommonParams(), null, 2, new DepositRefundParser(), 0, secretKey));
    }

    /**
     * Fetches one refund by its refund number, decoded with OrderPageParser(0) as in getOrder.
     */
    public static HttpResult<OrderPage> getRefundOrder(String refund_no) {
        String getUrl = baseUrl + "refund/order/get";
        List<RequestParam> params = toRequestList(new KvpBean("refund_no", refund_no));
        return YougongApi.execute(new SignedRequest<OrderPageParser>(getUrl, buildCommonParams(), params, 2, new OrderPageParser(0), 0, secretKey));
    }

    /**
     * Fetches the invoice stored for an address.
     */
    public static HttpResult<Invoice> getInvoiceByAddressId(String addressId) {
        String getUrl = baseUrl + "shopping/invoice/getByAddressId";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", addressId));
        return YougongApi.execute(new SignedRequest<InvoiceParser>(getUrl, buildCommonParams(), params, 2, new InvoiceParser(), 0, secretKey));
    }

    /**
     * Lists all addresses of the current user; no request-specific parameters.
     */
    public static HttpResult<AddressListBean> getAddressList() {
        String url = baseUrl + "user/addr/list";
        return YougongApi.execute(new SignedRequest<AddressListParser>(url, buildCommonParams(), null, 2, new AddressListParser(), 0, secretKey));
    }

    /**
     * Saves invoice details for an address; invoice must not be null because every field is read
     * from it while the parameter list is built.
     */
    public static HttpResult<ResponseState> saveInvoice(String addressId, Invoice invoice) {
        String url = baseUrl + "shopping/invoice/save";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", addressId),
                new KvpBean("invoice_type", String.valueOf(invoice.getInvoiceType())),
                new KvpBean("show_type", String.valueOf(invoice.getShowType())),
                new KvpBean("title_type", String.valueOf(invoice.getTitleType())),
                new KvpBean("name", invoice.getName()),
                new KvpBean("email", invoice.getEmail()),
                new KvpBean("address", invoice.getAddress()),
                new KvpBean("phone", invoice.getPhone()),
                new KvpBean("bank", invoice.getBank()),
                new KvpBean("bank_account", invoice.getBank_account()),
                new KvpBean("taxpayer_sign", invoice.getTaxpayer_sign()));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(url, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Loads invoice configuration; no request-specific parameters.
     */
    public static HttpResult<InvoiceConfig> getInvoiceConfig() {
        String url = baseUrl + "shopping/invoice/getconfig";
        return YougongApi.execute(new SignedRequest<InvoiceConfigParser>(url, buildCommonParams(), null, 2, new InvoiceConfigParser(), 0, secretKey));
    }

    /**
     * Fetches information about a flash-sale activity by its id.
     */
    public static HttpResult<SeckillInfoResult> getSeckillInfo(String activity_id) {
        String url = baseUrl + "promotion/activity/getkillinfo";
        List<RequestParam> params = toRequestList(new KvpBean("activity_id", activity_id));
        return YougongApi.execute(new SignedRequest<SeckillInfoParser>(url, buildCommonParams(), params, 2, new SeckillInfoParser(), 0, secretKey));
    }

    /**
     * Places a flash-sale attempt for one SKU; the date argument is sent under the key date_time.
     */
    public static HttpResult<SeckillResult> getSeckill(String activityId, String timeId, String date, String skuId) {
        String url = baseUrl + "promotion/activity/killing";
        List<RequestParam> params = toRequestList(new KvpBean("activity_id", activityId),
                new KvpBean("time_id", timeId), new KvpBean("date_time", date), new KvpBean("sku_id", skuId));
        return YougongApi.execute(new SignedRequest<SeckillResultParser>(url, buildCommonParams(), params, 2, new SeckillResultParser(), 0, secretKey));
    }

    /**
     * Pages through the SKUs of one flash-sale time slot; date is again sent as date_time.
     */
    public static HttpResult<SeckillPage> getSeckillItemList(String activityId, String timeId, String date, String pn, String rn) {
        String url = baseUrl + "promotion/activity/getkillitemlist";
        List<RequestParam> params = toRequestList(new KvpBean("activity_id", activityId),
                new KvpBean("time_id", timeId), new KvpBean("date_time", date),
                new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<SeckillPageParser>(url, buildCommonParams(), params, 2, new SeckillPageParser(), 0, secretKey));
    }

    /**
     * Checks for an app upgrade; the installed version reaches the server only through the version
     * entry in the shared parameters.
     */
    public static HttpResult<Upgrade> checkVersion() {
        String url = baseUrl + "home/version/check";
        return YougongApi.execute(new SignedRequest<UpgradeParser>(url, buildCommonParams(), null, 2, new UpgradeParser(), 0, secretKey));
    }

    /**
     * Loads an activity's details with a paged item list.
     */
    public static HttpResult<PromotionDetailPage> getPromotionDetail(String activityId, String pn, String rn) {
        String url = baseUrl + "promotion/activity/getinfo";
        List<RequestParam> params = toRequestList(new KvpBean("activity_id", activityId), new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<PromotionDetailPageParser>(url, buildCommonParams(), params, 2, new PromotionDetailPageParser(), 0, secretKey));
    }

    /**
     * Fetches search suggestions for partial query text, paged by pn and rn.
     */
    public static HttpResult<SuggestList> getSearchSuggestions(String q, String pn, String rn) {
        String url = baseUrl + "item/sku/searchsuggest";
        List<RequestParam> params = toRequestList(new KvpBean("q", q), new KvpBean("pn", pn), new KvpBean("rn", rn));
        return YougongApi.execute(new SignedRequest<SuggestListParser>(url, buildCommonParams(), params, 2, new SuggestListParser(), 0, secretKey));
    }

    /**
     * Registers through the same user/info/add path as addUser but with only phone, password, code
     * and venderId.
     */
    public static HttpResult<User> addUserWithVender(String cellphone, String pwd, String verifyCode, String venderId) {
        String url = baseUrl + "user/info/add";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone), new KvpBean("password", pwd),
                new KvpBean("verify_code", verifyCode), new KvpBean("venderId", venderId));
        return YougongApi.execute(new SignedRequest<UserParser>(url, buildCommonParams(), params, 1, new UserParser(), 0, secretKey));
    }

    /**
     * Fetches the default word shown in the search box.
     */
    public static HttpResult<DefaultSearchWord> getDefaultSearchWord() {
        String url = baseUrl + "item/sku/defaultsearchword";
        return YougongApi.execute(new SignedRequest<DefaultSearchWordParser>(url, buildCommonParams(), null, 2, new DefaultSearchWordParser(), 0, secretKey));
    }

    /**
     * Confirms that an order's goods were received.
     */
    public static HttpResult<ResponseState> confirmReceipt(String order_id) {
        String url = baseUrl + "shopping/order/receipt";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(url, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Requests a delayed payment for an order.
     */
    public static HttpResult<ResponseState> delayPayOrder(String order_id) {
        String url = baseUrl + "shopping/order/dodelaypay";
        List<RequestParam> params = toRequestList(new KvpBean("order_id", order_id));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(url, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Loads the home configuration into a Tactic bean.
     */
    public static HttpResult<Tactic> getTactic() {
        String url = baseUrl + "home/config/init";
        return YougongApi.execute(new SignedRequest<TacticParser>(url, buildCommonParams(), null, 2, new TacticParser(), 0, secretKey));
    }

    /**
     * Submits an after-sales request for one SKU of an order; quantities and the image list arrive
     * as strings and are sent unchanged.
     */
    public static HttpResult<ResponseState> completeAfterSales(String skuId, String orderId, String skuName, String qty, String weigh_qty, String reason, String category_id, String state, String img_list) {
        String url = baseUrl + "afs/apply/done";
        List<RequestParam> params = toRequestList(new KvpBean("sku_id", skuId), new KvpBean("order_id", orderId),
                new KvpBean("sku_name", skuName), new KvpBean("qty", qty),
                new KvpBean("weigh_qty", weigh_qty), new KvpBean("reason", reason),
                new KvpBean("category_id", category_id), new KvpBean("state", state),
                new KvpBean("img_list", img_list));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(url, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Fetches the current after-sales request for one SKU of an order.
     */
    public static HttpResult<AfterSWorkerBean> getAfterSalesApply(String skuId, String orderId) {
        String url = baseUrl + "afs/apply/get";
        List<RequestParam> params = toRequestList(new KvpBean("sku_id", skuId), new KvpBean("order_id", orderId));
        return YougongApi.execute(new SignedRequest<AfterSWorkerParser>(url, buildCommonParams(), params, 2, new AfterSWorkerParser(), 0, secretKey));
    }

    /**
     * Loads the after-sales configuration into an AfterSalesConfig bean.
     */
    public static HttpResult<AfterSalesConfig> getAfterSalesConfig() {
        String url = baseUrl + "afs/apply/getConfig";
        return YougongApi.execute(new SignedRequest<AfterSalesConfigParser>(url, buildCommonParams(), null, 2, new AfterSalesConfigParser(), 0, secretKey));
    }

    /**
     * Withdraws an after-sales request identified by SKU and order.
     */
    public static HttpResult<ResponseState> cancelAfterSales(String skuId, String orderId) {
        String url = baseUrl + "afs/apply/cancel";
        List<RequestParam> params = toRequestList(new KvpBean("sku_id", skuId), new KvpBean("order_id", orderId));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(url, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Fetches the member birthday data.
     */
    public static HttpResult<MemberBirth> getMemberBirthday() {
        String url = baseUrl + "user/member/birthday";
        return YougongApi.execute(new SignedRequest<MemberBirthParser>(url, buildCommonParams(), null, 1, new MemberBirthParser(), 0, secretKey));
    }

    /**
     * Lists the user's licenses.
     */
    public static HttpResult<LicensesListBean> getLicenses() {
        String url = baseUrl + "user/licenses/getlist";
        return YougongApi.execute(new SignedRequest<LicensesParser>(url, buildCommonParams(), null, 2, new LicensesParser(), 0, secretKey));
    }

    /**
     * Lists downloadable items.
     */
    public static HttpResult<DownloadListBean> getDownloadList() {
        String url = baseUrl + "item/download/getlist";
        return YougongApi.execute(new SignedRequest<DownloadListParser>(url, buildCommonParams(), null, 2, new DownloadListParser(), 0, secretKey));
    }

    /**
     * Loads wallet information; a separate path from getBalanceInfo with a different bean.
     */
    public static HttpResult<WalletInfo> getWalletInfo() {
        String url = baseUrl + "user/wallet/getinfo";
        return YougongApi.execute(new SignedRequest<WalletInfoParser>(url, buildCommonParams(), null, 2, new WalletInfoParser(), 0, secretKey));
    }

    /**
     * Resets the wallet password with an SMS verify code; this is a separate path from the account
     * reset in resetPassword.
     */
    public static HttpResult<ResponseState> resetWalletPassword(String cellphone, String password, String verify_code) {
        String url = baseUrl + "user/wallet/pwdreset";
        List<RequestParam> params = toRequestList(new KvpBean("cellphone", cellphone), new KvpBean("password", password),
                new KvpBean("verify_code", verify_code));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(url, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Submits a new product entry; imgs and extend are single strings, so any list they hold is
     * packed by the caller.
     */
    public static HttpResult<ResponseState> createNewItem(String name, String catId, String price, String brand, String spec, String extend, String imgs) {
        String url = baseUrl + "item/onnew/create";
        List<RequestParam> params = toRequestList(new KvpBean("name", name), new KvpBean("cat_id", catId),
                new KvpBean("price", price), new KvpBean("brand", brand), new KvpBean("spec", spec),
                new KvpBean("extend", extend), new KvpBean("imgs", imgs));
        return YougongApi.execute(new SignedRequest<ResponseStateParser>(url, buildCommonParams(), params, 1, new ResponseStateParser(), 0, secretKey));
    }

    /**
     * Creates a deposit for an address and returns the DepositCreate reply.
     */
    public static HttpResult<DepositCreate> createDeposit(String addressId) {
        String url = baseUrl + "refund/deposit/create";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", addressId));
        return YougongApi.execute(new SignedRequest<DepositCreateParser>(url, buildCommonParams(), params, 1, new DepositCreateParser(), 0, secretKey));
    }

    /**
     * Lists coupons that are not yet activated, decoded by the same CouponListParser as
     * getCouponList.
     */
    public static HttpResult<CouponList> getUnactivatedCoupons() {
        String url = baseUrl + "promotion/coupon/getUnactivatedCouponList";
        return YougongApi.execute(new SignedRequest<CouponListParser>(url, buildCommonParams(), null, 2, new CouponListParser(), 0, secretKey));
    }

    /**
     * Lists newly submitted items.
     */
    public static HttpResult<NewGoodsResult> getNewGoods() {
        String url = baseUrl + "item/onnew/getlist";
        return YougongApi.execute(new SignedRequest<NewGoodsParser>(url, buildCommonParams(), null, 2, new NewGoodsParser(), 0, secretKey));
    }

    /**
     * Asks for a hotfix patch for the given version code, sent under t_versionCode.
     */
    public static HttpResult<PatchInfo> getHotfixPatch(String tVersionCode) {
        String url = baseUrl + "home/version/hotfix";
        List<RequestParam> params = toRequestList(new KvpBean("t_versionCode", tVersionCode));
        return YougongApi.execute(new SignedRequest<PatchInfoParser>(url, buildCommonParams(), params, 2, new PatchInfoParser(), 0, secretKey));
    }

    /**
     * Lists categories for new item entries using ExpandCategoryListParser.
     */
    public static HttpResult<ExpandCategoryList> getNewCategories() {
        String url = baseUrl + "item/onnew/carylist";
        return YougongApi.execute(new SignedRequest<ExpandCategoryListParser>(url, buildCommonParams(), null, 2, new ExpandCategoryListParser(), 0, secretKey));
    }

    /**
     * Calls a caller-supplied absolute URL; baseUrl is not prefixed here, yet the request still
     * carries the shared parameters, the signing key and the timestamp.
     */
    public static HttpResult<IntervalCall> callUrl(String url) {
        return YougongApi.execute(new SignedRequest<IntervalCallParser>(url, buildCommonParams(), null, 2, new IntervalCallParser(), 0, secretKey));
    }

    /**
     * Fetches the launch advertisement data.
     */
    public static HttpResult<AdInfo> getLaunchAd() {
        String url = baseUrl + "home/app/launch";
        return YougongApi.execute(new SignedRequest<AdInfoParser>(url, buildCommonParams(), null, 2, new AdInfoParser(), 0, secretKey));
    }

    /**
     * Fetches recycling information for an address.
     */
    public static HttpResult<RecycleList> getRecycleInfo(String addressId) {
        String url = baseUrl + "refund/deposit/getrecycleinfo";
        List<RequestParam> params = toRequestList(new KvpBean("address_id", addressId));
        return YougongApi.execute(new SignedRequest<RecycleListParser>(url, buildCommonParams(), params, 2, new RecycleListParser(), 0, secretKey));
    }

    /**
     * Lists brands within one category id.
     */
    public static HttpResult<CategoryProductBrandList> getBrandList(String catId) {
        String url = baseUrl + "item/sku/getbrandlist";
        List<RequestParam> params = toRequestList(new KvpBean("cat_id", catId));
        return YougongApi.execute(new SignedRequest<CategoryBrandParser>(url, buildCommonParams(), params, 2, new CategoryBrandParser(), 0, secretKey));
    }

    /**
     * Called once from the static initializer; the order matters only in that all three values
     * must be ready before any request is built.
     */
    private static void initConfig() {
        baseUrl = ConfigHolder.getBaseUrl();
        // Derives the signing key from the application context, so SessionManager must already
        // hold the application when this class loads.
        secretKey = SecretTool.getHttpSecretKey(SessionManager.getApplication());
        // Passes a second key to HttpExecutor as a process-wide setting rather than per request.
        HttpExecutor.setOpensslKey(SecretTool.getOpensslSecretKey(SessionManager.getApplication()));
    }

    /**
     * Returns a new list on each call, so the timestamp that execute later adds to a request never
     * reaches the shared commonParams list.
     */
    private static List<RequestParam> buildCommonParams() {
        if (commonParams == null) {
            initCommonParams(SessionManager.getApplication());
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        // Copies the shared device parameters first; per-user values follow, so the user fields
        // come last in the list.
        params.addAll(commonParams);
        // Channel, uid and token are read at call time rather than cached, so a login or logout
        // takes effect on the next request.
        params.add(new KvpBean("zone-id", SessionUtils.getChannelId()));
        params.add(new KvpBean("uid", SessionManager.getInstance().getUid()));
        String token = SessionManager.getInstance().getToken();
        // Falls back to the session key when the token is null or empty, e.g. before login the
        // token entry carries the session key.
        params.add(new KvpBean("token", TextUtils.isEmpty(token) ? SessionManager.getInstance().getSessionKey() : token));
        return params;
    }

    /**
     * Builds the same shared prefix as buildCommonParams plus venderid and network-type; it reads
     * getUser().getVenderId(), so a user object must exist, and it sends the token without the
     * session-key fallback.
     */
    private static List<RequestParam> buildVenderParams() {
        if (commonParams == null) {
            initCommonParams(SessionManager.getApplication());
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.addAll(commonParams);
        params.add(new KvpBean("zone-id", SessionUtils.getChannelId()));
        params.add(new KvpBean("uid", SessionManager.getInstance().getUid()));
        params.add(new KvpBean("venderid", SessionManager.getInstance().getUser().getVenderId()));
        params.add(new KvpBean("token", SessionManager.getInstance().getToken()));
        // The network type is read at call time and converted with String.valueOf.
        params.add(new KvpBean("network-type", String.valueOf(DeviceUtils.getNetworkType(SessionManager.getApplication()))));
        return params;
    }

    /**
     * Gathers app version, pcode, platform, device identifiers and OS data; it runs only while
     * commonParams is null, so these values are captured once per process.
     */
    private static void initCommonParams(final Context context) {
        setCommonParams(new KvpBean("version", ColorUtils.getVersionName(context)),
                new KvpBean("pcode", ConfigHolder.getPcode()),
                new KvpBean("platform", "Android"),
                new KvpBean("device-id", SessionManager.getInstance().getChannel()),
                new KvpBean("imei", SessionManager.getInstance().getImei()),
                new KvpBean("brand", DeviceUtils.getBrand()),
                new KvpBean("device-name", DeviceUtils.getDeviceName()),
                new KvpBean("os-version", DeviceUtils.getOsVersion()));
    }

    /**
     * Synchronized and re-checks for null, so if two threads start the first request together,
     * only the first one's parameters are stored and the other call does nothing.
     */
    private synchronized static void setCommonParams(RequestParam... commonParams) {
        if (YougongApi.commonParams == null) {
            YougongApi.commonParams = new ArrayList<RequestParam>();
            for (int i = 0; i < commonParams.length; i++) {
                YougongApi.commonParams.add(commonParams[i]);
            }
        }
    }

    /**
     * Funnels every endpoint through one place so each request gets a timestamp just before it is
     * sent; the generic bounds tie the parser type PR to the bean type B returned in HttpResult.
     */
    public static <B extends BaseBean, D, PR extends BaseParser<B, D>> HttpResult<B> execute(
            SignedRequest<PR> request) {
        // Converts server time from milliseconds to whole seconds by integer division, e.g. 90,500
        // ms gives 90.
        long timestamp = ServerTime.getServerTime() / 1000L;
        // The timestamp is added to the request object rather than to either parameter list, so it
        // is fresh on each call.
        request.addParam(new KvpBean("timestamp", String.valueOf(timestamp)));
        return new HttpExecutor<PR>().execute(request);
    }

    /**
     * Wraps the given parameters in a new growable ArrayList in argument order; a null array
     * yields an empty list rather than null.
     */
    private static List<RequestParam> toRequestList(RequestParam... kvpBeans) {
        List<RequestParam> params = new ArrayList<RequestParam>();
        if (kvpBeans != null) {
            for (int i = 0; i < kvpBeans.length; i++) {
                params.add(kvpBeans[i]);
            }
        }
        return params;
    }

}
