/*
 * Gets a single high-accuracy location fix through an AMap client tied to the application context.
 * The first result goes to the caller's listener, and then the client is stopped.
 */
package com.zenterix.yougong.tool;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenterix.yougong.SessionManager;

public class LocationHelper {
    public static void requestLocation(final AMapLocationListener listener) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        final AMapLocationClient client = new AMapLocationClient(SessionManager.getApplication());
        client.setLocationOption(option);
        option.setKillProcess(false);
        option.setLocationCacheEnable(false);
        // The client is set to ask for one fix only, to prefer GPS, and to skip the location
        // cache.
        option.setOnceLocation(true);
        option.setGpsFirst(true);
        option.setOnceLocationLatest(true);
        client.startLocation();

        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null listener is allowed; the client is still stopped after the first
                // callback.
                if (listener != null) {
                    listener.onLocationChanged(amapLocation);
                }
                client.stopLocation();
            }
        });
    }
}
