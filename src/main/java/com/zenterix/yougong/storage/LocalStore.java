/*
 * Lazily created single instance that keeps the device id in the "device" SharedPreferences file.
 */
package com.zenterix.yougong.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenterix.yougong.hotfixtinker.util.ApplicationHolder;

/**
 * What the app keeps on the device before any session: the device id (SharedPreferences "device").
 */
public class LocalStore {
    private static LocalStore instance;

    private final SharedPreferences prefs;

    LocalStore(Context context) {
        prefs = context.getSharedPreferences("device", 0);
    }

    /**
     * synchronized, so concurrent first calls still create only one instance;
     * ApplicationHolder.application must be set before the first call.
     */
    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance = new LocalStore(ApplicationHolder.application);
        }
        return instance;
    }

    public String getDeviceId() {
        // Returns null until saveDeviceId has stored a value.
        return prefs.getString("deviceId", null);
    }

    public void saveDeviceId(String deviceId) {
        // commit writes synchronously and blocks the calling thread until the value is stored.
        prefs.edit().putString("deviceId", deviceId).commit();
    }
}
