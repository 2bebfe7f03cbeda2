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

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 54: an H5 page's calls through the bridge reach the handlers its screen registers, and the answers come back. */
public class JsBridgeTest extends ShopTestCase {

    @Test
    public void aPagesCallsReachTheirHandlersAndTheAnswersComeBack() throws Exception {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        String url = "https://h5.shop.example/my/company/help";
        BridgeWebViewActivity screen = Robolectric.buildActivity(BridgeWebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        BridgeWebView webView = (BridgeWebView) screen.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.WebViewJavascriptBridge="));

        // what the page script does for WebViewJavascriptBridge.callHandler(name, data, callback)
        BridgeWebView.JsInterface page = (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface("YougongJsBridge");
        page.callHandler("getUserToken", "", "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",\"{\\\"errorcode\\\":0,"));
        assertTrue(answer, answer.contains(SessionManager.getInstance().getToken2()));

        page.callHandler("webviewJumpToNative_bridge", "{\"cls\":\"" + ProductDetailActivity.class.getName() + "\",\"extras\":{\"id\":\"10001\"}}", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent jump = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("10001", jump.getStringExtra("id"));

        page.callHandler("webviewChangeTitle_bridge", "{\"title\":\"活动\"}", "cb_2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活动", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
