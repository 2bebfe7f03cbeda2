/*
 * Single-method callback that JsBridgeRegistry calls on each registered handler when notified.
 */
package com.zenterix.yougong.bridge;

public interface JsHandler {
    void handle();
}
