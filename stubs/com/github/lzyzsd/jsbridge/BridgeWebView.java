// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served): a WebView whose pages call
// WebViewJavascriptBridge.callHandler(name, data, callback); the call reaches the BridgeHandler registered under
// that name (through a @JavascriptInterface) and the handler's answer is handed to the page's callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String INTERFACE_NAME = "YougongJsBridge";
    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';"
            + "if(cb){id='cb_'+(++n);cbs[id]=cb;}"
            + INTERFACE_NAME + ".callHandler(name,typeof data==='string'?data:JSON.stringify(data||{}),id);},"
            + "_handleResponse:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The page reaches this stub through a JavaScript interface. The library instead passes
        // messages by intercepting URL loads from the page.
        addJavascriptInterface(new JsInterface(), INTERFACE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** What the page calls; JavaScript calls come on a binder thread, the handlers run on the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    // A call under a name with no registered handler is dropped, and the page's
                    // callback never runs. The library instead hands such calls to its default
                    // handler.
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                respond(callbackId, answer);
                            }
                        });
                    }
                }
            });
        }
    }

    private void respond(String callbackId, String answer) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        final String script = "javascript:WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                + "," + JSONObject.quote(answer == null ? "" : answer) + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }
}
