package com.zenterix.yougong.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's keys, from the manifest's meta-data: HTTP_SECRET_KEY (signs the API requests), OPENSSL_SECRET_KEY
 * (for the HTTP library), LOCAL_SECRET_KEY (encrypts the saved login). null when not set.
 */
public class SecretTool {

    public static String getHttpSecretKey(Context context) {
        return getMetaData(context, "HTTP_SECRET_KEY");
    }

    public static String getOpensslSecretKey(Context context) {
        return getMetaData(context, "OPENSSL_SECRET_KEY");
    }

    public static String getLocalSecretKey(Context context) {
        return getMetaData(context, "LOCAL_SECRET_KEY");
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
