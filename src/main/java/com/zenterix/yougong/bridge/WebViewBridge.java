/*
 * Lets the web page control its host screen through three JS bridge handlers: changing the title,
 * closing the page and clearing cookies through AppDataManager. Title and close are passed to a
 * WebViewCallback that the host sets with setCallback. Until it is set, both requests still get a
 * success reply but change nothing.
 */
package com.zenterix.yougong.bridge;

import android.text.TextUtils;

import com.zenterix.yougong.tool.AppDataManager;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class WebViewBridge extends BaseJsHandler {

    /**
     * This is null until setCallback is called, and every handler checks it, so handlers may be
     * registered before the host sets it.
     */
    private WebViewCallback callback;

    public WebViewBridge(BridgeWebView webView, JsBridgeRegistry bridgeRegistry) {
        super(webView, bridgeRegistry);
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle() {

        bridgeRegistry.register("webviewChangeTitle_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                try {
                    JSONObject jsonObject = new JSONObject(arg);
                    String title = jsonObject.optString("title");
                    // A missing or empty title leaves the current title as it is but still gets a
                    // success reply; only invalid JSON skips the reply, because it is caught and
                    // logged.
                    if (!TextUtils.isEmpty(title) && callback != null){
                        callback.setTitle(title);
                    }
                    if (callBackFunction != null){
                        callBackFunction.onCallBack(buildSuccessResponse().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bridgeRegistry.register("webviewClose_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                // Closing ignores the argument, so any call closes the page, even one with a null
                // argument.
                if (callback != null){
                    callback.close();
                }
                if (callBackFunction != null){
                    callBackFunction.onCallBack(buildSuccessResponse().toString());
                }
            }
        });

        bridgeRegistry.register("clearCookie_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                if (callBackFunction != null){
                    AppDataManager.clearCookies();
                    callBackFunction.onCallBack(buildSuccessResponse().toString());
                }
            }
        });
    }

    /**
     * Implemented by the host screen; setTitle is only ever given non-empty titles.
     */
    public interface WebViewCallback{
        void setTitle(String title);
        void close();
    }
}
