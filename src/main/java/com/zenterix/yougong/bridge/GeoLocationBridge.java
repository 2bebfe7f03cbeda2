/*
 * Exposes a device location lookup to the web page in two steps that share the responseCallback
 * field: a geoLocation_bridge request stores its reply callback and tells the
 * LocationReadyListener, and a later startLocating call answers through that stored callback.
 */
package com.zenterix.yougong.bridge;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zenterix.yougong.tool.LocationHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class GeoLocationBridge extends BaseJsHandler {

    private final String bridgeName = "geoLocation_bridge";

    /**
     * Each bridge request overwrites this, so a location goes only to the most recent caller; it
     * stays null until the page first calls.
     */
    private CallBackFunction responseCallback;

    private BridgeHandler locationHandler;

    private LocationReadyListener listener;

    public GeoLocationBridge(BridgeWebView webView, JsBridgeRegistry bridgeRegistry, LocationReadyListener listener) {
        super(webView, bridgeRegistry);
        this.listener = listener;
    }

    @Override
    public void handle() {
        // The handler is created once, so repeated handle calls register the same instance under
        // the bridge name.
        if (locationHandler == null){
            locationHandler = new LocationBridgeHandler();
        }
        bridgeRegistry.register(bridgeName, locationHandler);
    }

    // Sends the location result to the callback stored by the last bridge request.
    public void startLocating(){
        LocationHelper.requestLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (responseCallback != null){
                    // The AMap result is sent as its toStr text in lower case; nothing is sent if
                    // no request has arrived yet.
                    responseCallback.onCallBack(aMapLocation.toStr().toLowerCase());
                }
            }
        });
    }

    private class LocationBridgeHandler implements BridgeHandler {
        @Override
        public void handler(String arg, CallBackFunction callBackFunction) {
            // This only records the callback and notifies the listener, so the page gets no reply
            // until startLocating delivers a location.
            responseCallback = callBackFunction;
            if (listener != null){
                listener.onLocationRequested();
            }
        }
    }

    public interface LocationReadyListener{
        void onLocationRequested();
    }
}
