/*
 * Writes one log line under the tag location for each fix: with error code 0, the type name from
 * LocationService and the latitude and longitude; otherwise the code and getErrorInfo.
 */
package com.zenterix.yougong.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zenterix.tools.LogUtils;

/**
 * LocationService's listener: logs each fix the AMap client delivers, with its kind.
 */
public class LocationUpdateListener implements AMapLocationListener {
    private final LocationService service;

    public LocationUpdateListener(LocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix is dropped without a log line.
        if (location == null) {
            return;
        }
        if (location.getErrorCode() == 0) {
            LogUtils.log("location", service.describeLocationType(location.getLocationType()) + " "
                    + location.getLatitude() + "," + location.getLongitude());
        } else {
            LogUtils.log("location", "error " + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }
}
