/*
 * Sends a one-off location fix along with login or order events. Each public method first checks
 * the location permissions through PermissionHelper and does nothing if the check fails. It then
 * starts a single high-accuracy request through the AMap location client. The listener passes
 * latitude and longitude to a callback, which builds a gps_info JSON object and reports it
 * together with the method's own event fields.
 */
package com.zenterix.yougong.statistic;

import android.Manifest;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.yougong.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationReporter {

    /**
     * Reports under event 110001, with login set to "1" or "0" from the flag.
     */
    public static void reportLogin(final boolean isLogin) {
        if (PermissionHelper.hasPermissions(SessionManager.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestLocation(new LocationCallback() {
                @Override
                public void onLocation(double latitude, double longitude) {
                    try {
                        JSONObject location = new JSONObject();
                        location.put("latitude", latitude);
                        location.put("longitude", longitude);
                        StatisticUtil.reportAuto("110001", StatisticUtil.toParamList(new StatisticKVPBean("gps_info", location),
                                        new StatisticKVPBean("login", isLogin ? "1" : "0")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reports under event 110015, tagged with the given order id.
     */
    public static void reportLocation(final String orderId) {
        if (PermissionHelper.hasPermissions(SessionManager.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestLocation(new LocationCallback() {
                @Override
                public void onLocation(double latitude, double longitude) {
                    try {
                        JSONObject location = new JSONObject();
                        location.put("latitude", latitude);
                        location.put("longitude", longitude);
                        StatisticUtil.reportAuto("110015", StatisticUtil.toParamList(new StatisticKVPBean("gps_info", location),
                                        new StatisticKVPBean("order_id", orderId)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A new client is created for each request and stops itself after its first callback, so every
     * call yields at most one report.
     */
    private static void requestLocation(final LocationCallback callback) {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        final AMapLocationClient client = new AMapLocationClient(SessionManager.getApplication());
        client.setLocationOption(mOption);
        mOption.setKillProcess(false);
        //设置是否使用缓存定位
        mOption.setLocationCacheEnable(false);
        mOption.setOnceLocation(true);
        mOption.setGpsFirst(true);
        mOption.setOnceLocationLatest(true);
        client.startLocation();
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location still reaches the callback, with -1 for both coordinates, so the
                // event is sent with those values.
                double lat = -1;
                double lng = -1;
                if (aMapLocation != null) {
                    lat = aMapLocation.getLatitude();
                    lng = aMapLocation.getLongitude();
                }
                // A null callback is tolerated: the client is still stopped.
                if (callback != null) {
                    callback.onLocation(lat, lng);
                }
                client.stopLocation();
            }
        });

    }

    /**
     * Receives the coordinates once per request, with -1 for each when no location came back.
     */
    interface LocationCallback {
        void onLocation(double latitude, double longitude);
    }
}
