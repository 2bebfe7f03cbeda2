/*
 * Runs AMap location updates in a background service: onCreate builds a client set to GPS-first,
 * battery-saving mode with active Wi-Fi scanning and a two-minute interval, and onDestroy stops
 * and releases it. The service cannot be bound, and START_STICKY asks the system to recreate it if
 * it is killed. Position updates go to a LocationUpdateListener that is given this service.
 */
package com.zenterix.yougong.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class LocationService extends Service {

    /**
     * Null before startLocating runs and again after onDestroy succeeds.
     */
    AMapLocationClient locationClient;

    // Maps an AMap location type code to a short label.
    final String describeLocationType(int type) {
        return type == 1 ? "GPS" : type == 2 ? "SAME" : type == 4 ? "CACHE"
                : type == 5 ? "WIFI" : type == 6 ? "CALL" : type == 7 ? "AMAP" : type == 8 ? "OFFLINE"
                        : "UNKNOW";
    }

    private void startLocating() {
        // A client that is already running is kept as it is; a stopped one is torn down before a
        // new client replaces it, and any teardown error is only logged.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                return;
            } else {
                try {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setGpsFirst(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationOption.setWifiActiveScan(true);
        // 2 * 60 * 1000 = 120000 ms between updates.
        locationOption.setInterval(2 * 60 * 1000);
        locationClient = new AMapLocationClient(LocationService.this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        locationClient.setLocationListener(new LocationUpdateListener(this));

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startLocating();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            try {
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
