// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): an analytics service, so the
// page and event calls are taken and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * All are no-ops here; Umeng itself records each call and uploads it.
 */
public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
    }
}
