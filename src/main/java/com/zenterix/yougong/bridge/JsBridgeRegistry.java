package com.zenterix.yougong.bridge;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeRegistry {
    private List<JsHandler> handlers = new ArrayList<>();

    public JsBridgeRegistry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void notifyHandlers(){
        for(JsHandler handler : handlers){
            handler.handle();
        }
    }

    public void register(JsHandler handler){
        handlers.add(handler);
    }

    public CameraJsHandler findBridgeHandler(){
        for(JsHandler handler : handlers){
            if(handler instanceof CameraJsHandler){
                return (CameraJsHandler) handler;
            }
        }
        return null;
    }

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
