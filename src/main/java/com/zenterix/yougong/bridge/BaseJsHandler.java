/*
 * Base for JavaScript bridge handlers. The constructor keeps the web view and its context and
 * registers the new handler with the given registry. Subclasses build JSON replies with errorcode
 * and errorinfo fields, where 0 and an empty message mean success.
 */
package com.zenterix.yougong.bridge;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsHandler implements JsHandler{
    protected BridgeWebView webView;
    protected Context context;
    protected JsBridgeRegistry bridgeRegistry;

    protected BaseJsHandler(BridgeWebView webView, JsBridgeRegistry registry) {
        this.webView = webView;
        this.context = webView.getContext();
        this.bridgeRegistry = registry;

        // Every subclass instance is added to the registry on construction, so notifyHandlers
        // reaches it without a separate register call.
        registry.register(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected JSONObject buildSuccessResponse(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorcode", 0);
            jsonObject.put("errorinfo", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The code is passed through unchanged, and a null msg leaves errorinfo absent, because put
     * with a null value removes the key.
     */
    protected JSONObject buildErrorResponse(int code, String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorcode", code);
            jsonObject.put("errorinfo", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
