package com.zenterix.yougong.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void aPageCallReachesItsHandlerAndTheAnswerComesBack() throws Exception {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        JsBridgeRegistry registry = new JsBridgeRegistry(webView);
        final String[] title = new String[1];
        new WebViewBridge(webView, registry).setCallback(new WebViewBridge.WebViewCallback() {
            @Override
            public void setTitle(String t) {
                title[0] = t;
            }

            @Override
            public void close() {
            }
        });
        registry.notifyHandlers();

        new BridgeWebViewClient(webView).onPageFinished(webView, "http://127.0.0.1/page");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.WebViewJavascriptBridge="));

        // what the page script does for WebViewJavascriptBridge.callHandler('webviewChangeTitle_bridge', ..., cb)
        BridgeWebView.JsInterface page = (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface("YougongJsBridge");
        page.callHandler("webviewChangeTitle_bridge", "{\"title\":\"活动\"}", "cb_1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("活动", title[0]);
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",\"{\\\"errorcode\\\":0,\\\"errorinfo\\\":\\\"\\\"}\")",
                shadowOf(webView).getLastLoadedUrl());
    }
}
