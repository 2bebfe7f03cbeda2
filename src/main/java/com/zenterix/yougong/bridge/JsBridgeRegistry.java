/*
 * Keeps the bridge handlers of one web view. Constructing a BaseJsHandler adds it to the list,
 * notifyHandlers and notifyDataChanged call handle() on each in registration order, and the two
 * find methods return the first handler of their class or null. Named BridgeHandlers go straight
 * to the web view and are not added to the list.
 */
package com.zenterix.yougong.bridge;

import com.dodola.rocoo.Hack;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeRegistry {
    /**
     * Duplicates are kept, so a handler registered twice has handle() called twice.
     */
    private List<JsHandler> handlers = new ArrayList<>();
    private final BridgeWebView webView;

    public JsBridgeRegistry(BridgeWebView webView) {
        this.webView = webView;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void notifyHandlers(){
        // If a handle() call registers another handler during this loop, the ArrayList iterator
        // throws ConcurrentModificationException.
        for(JsHandler handler : handlers){
            handler.handle();
        }
    }

    public void register(JsHandler handler){
        handlers.add(handler);
    }

    // a page's call of this name reaches the handler
    public void register(String name, BridgeHandler handler){
        webView.registerHandler(name, handler);
    }

    public CameraJsHandler findBridgeHandler(){
        for(JsHandler handler : handlers){
            if(handler instanceof CameraJsHandler){
                return (CameraJsHandler) handler;
            }
        }
        return null;
    }

    /**
     * Returns the first GeoLocationBridge in registration order, or null if none is registered.
     */
    public GeoLocationBridge findSecondaryHandler(){
        for(JsHandler handler : handlers){
            if(handler instanceof GeoLocationBridge){
                return (GeoLocationBridge) handler;
            }
        }
        return null;
    }

    public void notifyDataChanged() {
        notifyHandlers();
    }
}
