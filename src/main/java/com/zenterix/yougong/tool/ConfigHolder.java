/*
 * Reads the app's settings once, from the running application's manifest meta-data, and caches
 * them in static fields. Every public getter calls init first. On the first call, init picks
 * DebugConfig when the CONFIG entry equals "test" and ReleaseConfig otherwise, and it stores
 * PCODE. Later calls reuse the cached values.
 */
package com.zenterix.yougong.tool;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenterix.yougong.SessionManager;

public class ConfigHolder {
    /** system property; when set, the API base URL (a server on this machine, e.g. http://127.0.0.1:8080/) */
    public static final String BASE_URL_PROPERTY = "yougong.base_url";
    private static AppConfig config;
    private static String pcode;

    public static boolean isDebug() {
        init();
        return config.isDebug();
    }

    public static String getBaseUrl() {
        init();
        // The system property wins whenever it is set; the configured base URL is only the
        // default.
        return System.getProperty(BASE_URL_PROPERTY, config.getBaseUrl());
    }

    public static String getPcode() {
        init();
        return pcode;
    }

    public static String getAppKey() {
        init();
        return config.getAppKey();
    }

    public static String getImid() {
        init();
        return config.getImid();
    }

    public static String getAppId() {
        init();
        return config.getAppId();
    }

    public static String getChannelId() {
        init();
        return config.getChannelId();
    }

    private static void init() {
        // Only a null config triggers loading, so the meta-data is read at most once per process
        // after a load succeeds.
        if (config == null) {
            try {
                ApplicationInfo ai = SessionManager.getApplication().getPackageManager().getApplicationInfo(SessionManager.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    if ("test".equals(ai.metaData.getString("CONFIG"))) {
                        config = new DebugConfig();
                    } else {
                        config = new ReleaseConfig();
                    }
                    String PCODE = ai.metaData.getString("PCODE");
                    // A missing or empty PCODE becomes "unknown", so getPcode never hands back an
                    // empty code after a load.
                    if (TextUtils.isEmpty(PCODE)) {
                        pcode = "unknown";
                    } else {
                        pcode = PCODE;
                    }
                } else {
                    // An app with no meta-data at all falls back to the release settings.
                    config = new ReleaseConfig();
                    pcode = "unknown";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
