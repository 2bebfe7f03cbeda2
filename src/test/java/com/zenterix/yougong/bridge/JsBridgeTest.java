/*
 * Opens BridgeWebViewActivity for a logged-in user under Robolectric and plays the H5 page's side
 * of the bridge. Calls go straight to the JsInterface registered as "YougongJsBridge", and answers
 * are read from the javascript: URL the WebView loaded last. ShopTestCase provides a fresh
 * ShopServer, whose cart the quantity test reads directly. Handlers that answer on the main thread
 * need one looper idle, while answers that go through the server are awaited with waitUntil.
 */
package com.zenterix.yougong.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** An H5 page's calls through the bridge reach the handlers its screen registers, and the answers come back. */
public class JsBridgeTest extends ShopTestCase {

    private BridgeWebViewActivity screen;
    private BridgeWebView webView;

    /** a logged-in user's H5 page, loaded; answers what the page script does for WebViewJavascriptBridge.callHandler */
    private BridgeWebView.JsInterface openPage() {
        // Logs in against the ShopServer; that user's uid, 20001, is the cart read in the quantity
        // test.
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        String url = "https://h5.shop.example/my/company/help";
        screen = Robolectric.buildActivity(BridgeWebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        webView = (BridgeWebView) screen.findViewById(R.id.webview);
        // Robolectric loads no page, so onPageFinished is called by hand. The bridge then loads
        // its script, checked next, before the interface is looked up.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.WebViewJavascriptBridge="));
        return (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface("YougongJsBridge");
    }

    /** waits for the answer to the page's callback, and reads it */
    private JSONObject answer(String callbackId) throws Exception {
        // JSONObject.quote writes the id as a quoted JS string, as the response call does, so
        // "cb_1" can't also match "cb_10".
        String call = "javascript:WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ",";
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith(call));
        String script = shadowOf(webView).getLastLoadedUrl();
        // The arguments between the first "(" and the final ")" form a JSON array once bracketed;
        // the second one is the answer as a JSON string, which is parsed again.
        return new JSONObject(new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.length() - 1) + "]").getString(1));
    }

    @Test
    public void aPagesCallsReachTheirHandlersAndTheAnswersComeBack() throws Exception {
        BridgeWebView.JsInterface page = openPage();
        page.callHandler("getUserToken", "", "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",\"{\\\"errorcode\\\":0,"));
        assertTrue(answer, answer.contains(SessionManager.getInstance().getToken()));

        // The empty callback id means no answer is expected. The handler starts the activity named
        // by cls, with the extras as intent extras.
        page.callHandler("webviewJumpToNative_bridge", "{\"cls\":\"" + ProductDetailActivity.class.getName() + "\",\"extras\":{\"id\":\"10001\"}}", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent jump = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("10001", jump.getStringExtra("id"));

        page.callHandler("webviewChangeTitle_bridge", "{\"title\":\"活动\"}", "cb_2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活动", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void aPageReadsAndSetsTheCartsQuantities() throws Exception {
        BridgeWebView.JsInterface page = openPage();
        page.callHandler("setSkuInfo_bridge", "{\"sku_id\":\"10021\",\"qty\":3}", "cb_1");
        assertEquals(0, answer("cb_1").getInt("errorcode"));
        // The set writes through to the server's cart for the logged-in user.
        assertEquals(Integer.valueOf(3), server.getState().cart("20001").get("10021"));
        page.callHandler("getSkuInfo_bridge", "{\"sku_id\":\"10021\"}", "cb_2");
        assertEquals(3, answer("cb_2").getJSONArray("sku_info").getJSONObject(0).getInt("qty"));
        page.callHandler("getAllBuyItemList_bridge", "", "cb_3");
        JSONArray lines = answer("cb_3").getJSONArray("buy_item_list");
        // One line per sku in the server's cart.
        assertEquals(server.getState().cart("20001").size(), lines.length());
        // Without qty the handler answers with errorcode -1.
        page.callHandler("setSkuInfo_bridge", "{\"sku_id\":\"10021\"}", "cb_4");
        assertEquals(-1, answer("cb_4").getInt("errorcode"));
    }
}
