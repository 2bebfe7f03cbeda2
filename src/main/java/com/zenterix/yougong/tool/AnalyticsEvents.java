/*
 * Builds string-to-string attribute maps for user, order, product, search, request and
 * notification events and hands each map to MobclickAgent through the two private senders at the
 * bottom. Every public method is static and builds a fresh map per call, so they share no state.
 * Both senders take the context from SessionManager.getApplication(), so that application must be
 * available before any track call. Order events that are not placements put a fixed "money" value
 * so that every event_order record carries the same attribute keys.
 */
package com.zenterix.yougong.tool;

import com.zenterix.yougong.SessionManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟自定义事件统计
 */
public class AnalyticsEvents {

    public static void trackLogin(){
        Map<String, String> map = new HashMap<>();
        map.put("action", "登录");
        sendEvent("event_user", map);
    }

    public static void trackRegister(){
        Map<String, String> map = new HashMap<>();
        map.put("action", "注册");
        sendEvent("event_user", map);
    }

    public static void trackLogout(){
        Map<String, String> map = new HashMap<>();
        map.put("action", "登出");
        sendEvent("event_user", map);
    }

    public static void trackPreSubmit(){
        Map<String, String> map = new HashMap<>();
        map.put("action", "预提交");
        map.put("money", "非下单");
        sendEvent("event_order", map);
    }

    public static void trackOrderSuccess(float cash){
        // 金额按百位取整
        String money = (int) cash / 100 + "00";
        Map<String, String> map = new HashMap<>();
        map.put("action", "下单成功");
        map.put("money", "金额过 ¥" + money);
        sendEvent("event_order", map);
    }

    public static void trackOrderCancel(){
        Map<String, String> map = new HashMap<>();
        map.put("action", "订单取消");
        map.put("money", "非下单");
        sendEvent("event_order", map);
    }

    public static void trackOrderPay(){
        Map<String, String> map = new HashMap<>();
        map.put("action", "订单支付");
        map.put("money", "非下单");
        sendEvent("event_order", map);
    }

    public static void trackOrderProduct(String skuid, String name){
        Map<String, String> map = new HashMap<>();
        map.put("skuId", skuid);
        map.put("name", name);
        sendEvent("order_product", map);
    }

    public static void trackSearch(String action, String key, String results){
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("keyword", key);
        map.put("result", results);
        sendEvent("event_search", map);
    }

    public static void trackRequest(String action, String requset,
                                    String current, int cost){
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("state", requset);
        map.put("function", current);
        // Unlike the other methods this goes through onEventValue, passing cost as the numeric
        // value attached to the event alongside the three string attributes.
        sendEventWithValue("event_requset", map, cost);
    }

    public static void trackNotificationShown(String title, String message, String mid,
                                              String mt, String mi, boolean background){
        Map<String, String> map = new HashMap<>();
        map.put("action", "显示通知");
        map.put("title", title);
        map.put("message", message);
        map.put("messageId", mid);
        map.put("extra_t", mt);
        map.put("extra_i", mi);
        // The background flag is flattened to "1" or "0" because the attribute map only holds
        // strings; shown and opened events share event_notification and differ only in the action
        // value.
        map.put("extra_n", background ? "1" : "0");
        sendEvent("event_notification", map);
    }

    public static void trackNotificationOpened(String title, String message, String mid,
                                               String mt, String mi, boolean background){
        Map<String, String> map = new HashMap<>();
        map.put("action", "打开通知");
        map.put("title", title);
        map.put("message", message);
        map.put("messageId", mid);
        map.put("extra_t", mt);
        map.put("extra_i", mi);
        map.put("extra_n", background ? "1" : "0");
        sendEvent("event_notification", map);
    }

    private static void sendEvent(String event, Map<String, String> eventMap) {
        MobclickAgent.onEvent(SessionManager.getApplication(), event, eventMap);
    }

    /**
     * Used only by trackRequest in this class.
     */
    private static void sendEventWithValue(String event, Map<String, String> eventMap, int num){
        MobclickAgent.onEventValue(SessionManager.getApplication(), event, eventMap, num);
    }
}
