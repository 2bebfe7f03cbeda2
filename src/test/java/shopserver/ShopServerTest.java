package shopserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The stand-in shop server answers from the request and from what earlier calls left. */
public class ShopServerTest {

    private static ShopServer server;
    private static final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void start() throws Exception {
        server = new ShopServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static JSONObject call(Request.Builder request) throws Exception {
        try (Response response = client.newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static List<String> skuIds(String query) throws Exception {
        JSONArray items = call(new Request.Builder().url(server.getBaseUrl() + "item/sku/getlist?" + query))
                .getJSONObject("content").getJSONArray("item_list");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            ids.add(items.getJSONObject(i).getJSONObject("sku_info").getString("sku_id"));
        }
        return ids;
    }

    @Test
    public void skuListIsPagedAndFilteredByCategoryAndBrand() throws Exception {
        assertEquals(List.of("10001", "10002"), skuIds("cat=1&pn=0&rn=2"));
        assertEquals(List.of("10003", "10004"), skuIds("cat=1&pn=2&rn=2"));
        assertEquals(List.of("10009", "10010", "10011"), skuIds("cat=3&pn=0&rn=10"));
        assertEquals(List.of("10001", "10003"), skuIds("cat=101&brand=%E5%8F%AF%E5%8F%A3%E5%8F%AF%E4%B9%90&pn=0&rn=10"));
    }

    @Test
    public void loginTokenGivesTheUsersCartMoneyAndAGuestNone() throws Exception {
        String url = server.getBaseUrl();
        JSONObject wrong = call(new Request.Builder().url(url + "user/info/login")
                .post(new FormBody.Builder().add("username", "13800138000").add("password", "nope").build()));
        assertNotEquals(0, wrong.getInt("ret"));

        String token = call(new Request.Builder().url(url + "user/info/login")
                .post(new FormBody.Builder().add("username", "13800138000").add("password", "yg123456").build()))
                .getJSONObject("content").getString("token");
        JSONObject money = call(new Request.Builder().url(url + "shopping/cart/agg").header("token", token)
                .post(new FormBody.Builder().build())).getJSONObject("content");
        assertEquals("115.60", money.getString("money"));
        assertEquals(3, money.getInt("num"));

        JSONObject guest = call(new Request.Builder().url(url + "shopping/cart/agg").header("token", "g-unknown")
                .post(new FormBody.Builder().build())).getJSONObject("content");
        assertEquals("0.00", guest.getString("money"));
    }
}
