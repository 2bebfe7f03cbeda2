// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd:jsbridge, not served): a native handler a page calls
// by name through BridgeWebView.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
