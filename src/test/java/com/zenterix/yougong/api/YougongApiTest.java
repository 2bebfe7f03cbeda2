/*
 * Calls YougongApi against a local MockWebServer whose JSON answers are written inline, and checks
 * which parts of each answer reach the returned beans and which are dropped. start points both the
 * base-URL system property and YougongApi.baseUrl at the server, and sets
 * ApplicationHolder.application before any call. answer wraps content in a ret 0 envelope and
 * queues it, so each call must be preceded by exactly one queued answer, taken in order. The last
 * test queues a raw envelope to cover a nonzero ret.
 */
package com.zenterix.yougong.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xue.http.model.HttpResult;
import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.HomePage;
import com.zenterix.yougong.bean.ItemSkuDetail;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingCartProduct;
import com.zenterix.yougong.bean.StampInfo;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.hotfixtinker.util.ApplicationHolder;
import com.zenterix.yougong.parser.UserParser;
import com.zenterix.yougong.tool.ConfigHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The jobs' first answers, written by hand, through YougongApi against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class YougongApiTest {

    private final MockWebServer server = new MockWebServer();

    /** a product as ProductParser needs it, with extra keys of its own */
    private static String product(String id, String extra) {
        // Written with single quotes, which answer turns into double quotes. extra is spliced into
        // the outer object after sale_info, so it must be empty or start with a comma.
        return "{'sku_info':{'sku_id':'" + id + "','name':'Cola " + id + "','storage_type_id':1,'storage_type_name':'normal'},"
                + "'sale_info':{'sku_id':'" + id + "','sale_price':'2.50','moq':1}" + extra + "}";
    }

    private void answer(String content) {
        // Every single quote in content becomes a double quote, so content can't carry a literal
        // apostrophe.
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"msg\":\"\",\"content\":" + content.replace('\'', '"') + "}"));
    }

    @Before
    public void start() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before any API call, so code that reaches the application through ApplicationHolder
        // finds Robolectric's; the server's root URL ends in "/", and login is then expected at
        // /user/info/login.
        ApplicationHolder.application = RuntimeEnvironment.getApplication();
        System.setProperty(ConfigHolder.BASE_URL_PROPERTY, server.url("/").toString());
        YougongApi.baseUrl = server.url("/").toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginGivesTheUserThatTheAppKeepsAndReadsBack() throws Exception {
        answer("{'uid':'20001','token':'t9','status':'1','zone_id':'3','wallet_info':{'money':12.5},"
                + "'member_info':{'name':'Wang','birthday':'1990-01-02'},'jpush_bind_tags':['z3'],"
                + "'order_status_info':{'name':'paid','status_tag':2,'img_list':[{'origin':'http://i/1.png'}]}}");
        User user = YougongApi.login("13800138000", "pw", null).getData();

        assertEquals("/user/info/login", server.takeRequest().getPath());
        // status "1" makes isNormal true, wallet_info.money becomes getMoney 12.5, and
        // jpush_bind_tags become the user's tags.
        assertTrue(user.isNormal());
        assertEquals("t9", user.getToken());
        assertEquals(12.5f, user.getMoney(), 0);
        assertEquals("1990-01-02", user.getMemberInfo().getBirthDay());
        assertTrue(user.getTags().contains("z3"));
        assertEquals(2, user.getOrder_status_info().getStatus_tag());
        // Round trip: the User's toString is JSON that UserParser reads back with the same uid and
        // zone id.
        User kept = new UserParser().parse(new JSONObject(user.toString()));
        assertEquals("20001", kept.getUid());
        assertEquals("3", kept.getZoneId());
    }

    @Test
    public void homePageSkuListAndProductDetail() throws Exception {
        answer("{'focus_list':[{'jump_type':1,'jump_target':'10001','img_info':{'origin':'http://i/b.png'}},{'jump_type':1}],"
                + "'cat_list':[{'name':'Drinks','jump_type':5,'jump_target':'101','img_info':{'origin':'http://i/c.png'}}],"
                + "'item_list':{'name':'Hot','list':[" + product("10001", "") + "]},"
                + "'block_list':[{'item_head':{'type':1,'text':'Drinks','id':'101'},'item_list':[" + product("10002", "") + "]}]}");
        HomePage home = YougongApi.getHomePage().getData();
        // The second focus entry has no target and no image and is dropped, which leaves one
        // banner.
        assertEquals(1, home.getFocusList().size());
        assertEquals("10001", home.getFocusList().get(0).getInfo());
        assertEquals("Drinks", home.getCategoryList().get(0).getName());
        // The home list holds the item_list block plus one entry per block_list element, so 2; the
        // second's tab value is its item_head id, 101.
        assertEquals(2, home.getHomeItemList().size());
        assertEquals("101", home.getHomeItemList().get(1).getHomeItemTab().getValue());

        answer("{'item_list':[" + product("10001", "") + ",{'sku_info':{'sku_id':'x'}}],'total':9}");
        // The entry with only sku_info and no sale_info is dropped, so the size is 1, while total
        // keeps the server's 9 rather than counting rows.
        ProductItemList skus = YougongApi.getSkuList("101", null, null, 0, 10).getData();
        assertEquals(1, skus.size());
        assertEquals(9, skus.getTotal());
        assertEquals("Cola 10001", ((Product) skus.get(0).getData()).getSkuInfo().getName());

        // prop_list pairs become the detail's key-value beans.
        answer(product("10003", ",'prop_list':[{'key':'Origin','value':'Beijing'}]"));
        ItemSkuDetail detail = YougongApi.getSkuDetail("10003", null, null).getData();
        assertEquals("10003", detail.getProductDetail().getProduct().getSkuInfo().getSkuId());
        assertEquals("Beijing", detail.getProductDetail().getKvpBeans().get(0).getValue());
    }

    @Test
    public void cartPageAndCartMoney() throws Exception {
        answer("{'version':7,'price_info':{'total_price':25,'min_delivery_price':100,'can_settle':false},"
                + "'coupon_tips':[{'txt':'5 off','color':'FFFF0000'}],"
                + "'group_list':[{'stamp_info':{'title':'Buy 10 get 1','target_id':'a1'},"
                + "'item_list':[" + product("10001", ",'shopping_car_buy':{'qty':10,'selected':1}") + ","
                + product("10002", "") + "]}],"
                + "'invalid_shopping_cart_page':[" + product("10004", ",'shopping_car_buy':{'qty':1}") + "]}");
        ShoppingCartPage cart = YougongApi.calculatePrice("[]", 1).getData();

        assertEquals(7, cart.getVersion());
        assertFalse(cart.getPriceInfo().canSettle());
        assertEquals(100f, cart.getPriceInfo().getMinDeliveryPrice(), 0);
        // The tips' text is only the txt; the color does not appear in it.
        assertEquals("5 off", cart.getCouponTips().toString());
        // Rows are the group's stamp header (type 1) and then 10001 (type 2); 10002 has no
        // shopping_car_buy and gets no row, so the size is 2.
        assertEquals(2, cart.size());
        CartItem stamp = cart.get(0);
        assertEquals(1, stamp.getType());
        assertEquals("a1", ((StampInfo) stamp.getData()).getTargetId());
        assertEquals(2, cart.get(1).getType());
        assertEquals(10, ((ShoppingCartProduct) cart.get(1).getData()).getShoppingCarBuy().getQty());
        assertEquals(1, cart.getInvalidShoppingCartPage().size());

        answer("{'money':'25.00','num':10}");
        assertEquals(10, YougongApi.getShoppingMoney().getData().getNum());
    }

    @Test
    public void orderPageWithWhatTheOrderAllows() throws Exception {
        answer("{'order_info':{'order_id':'50001','money':52,'status_name':'to pay',"
                + "'extend_status':{'can_pay':1,'can_cancel':true},'pay_method':[{'type':2,'name':'WeChat','tips':'fast'}]},"
                + "'order_page_items':[{'order_info':{'order_id':'50001'},"
                + "'detail_list':[{'sku_id':'10001','sku_name':'Cola','qty':2,'price':2.5}]}],"
                + "'coupon_list':[{'coupon_id':'c1','value':'5'}]}");
        OrderPage page = YougongApi.getOrder("50001").getData();

        OrderInfo info = page.getOrderInfo();
        assertEquals(52f, info.getMoney(), 0);
        // can_pay given as 1 and can_cancel given as true both read as true; the missing rebuy
        // flag reads as false.
        assertTrue(info.getExtendStatus().canPay());
        assertTrue(info.getExtendStatus().canCancel());
        assertFalse(info.getExtendStatus().canRebuy());
        assertEquals("fast", info.getPayMethod().get(0).getTips());
        assertEquals(2, page.getOrderPageItems().get(0).getOrderProductList().get(0).getQty());
        // The first coupon_list entry becomes the page's coupon.
        assertEquals("c1", page.getCoupon().getCouponId());
    }

    @Test
    public void addressesCouponsAndWalletAndAServerError() throws Exception {
        answer("{'address_list':[{'address_id':'30001','is_default':1}],'address_config':{'action_type':1}}");
        assertEquals("30001", YougongApi.getAddressList().getData().get(0).getAddressId());
        answer("{'coupon_list':[{'coupon_id':'c1'}],'able_total':1}");
        assertEquals(1, YougongApi.getCouponList("[]", "0", "10", 0, null, "1").getData().getAbleTotal());
        answer("{'money':3.5,'recharge_list':[{'money':100,'key':1}]}");
        assertEquals(100f, YougongApi.getWalletInfo().getData().getRechargeArrayList().get(0).getMoney(), 0);

        // Queued raw because answer always writes ret 0; the nonzero ret gives code and msg with
        // no data.
        server.enqueue(new MockResponse().setBody("{\"ret\":1003,\"msg\":\"wrong password\"}"));
        HttpResult<User> refused = YougongApi.login("13800138000", "bad", null);
        assertEquals(1003, refused.getCode());
        assertEquals("wrong password", refused.getMsg());
        assertNull(refused.getData());
    }
}
