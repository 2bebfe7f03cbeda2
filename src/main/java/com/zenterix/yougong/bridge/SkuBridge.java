package com.zenterix.yougong.bridge;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class SkuBridge extends BaseJsHandler {

    public SkuBridge(BridgeWebView webView, JsBridgeRegistry bridgeRegistry) {
        super(webView, bridgeRegistry);
    }

    @Override
    public void handle() {
        bridgeRegistry.register("getSkuInfo_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {

            }
        });

        bridgeRegistry.register("setSkuInfo_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {

            }
        });

        bridgeRegistry.register("getAllBuyItemList_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {

            }
        });

        bridgeRegistry.register("setAllBuyItemList_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {

            }
        });
    }
}
