/*
 * Converts between hex colour strings and ARGB ints, and reads the platform API level and this
 * app's version name and code. Bad input gives a default value instead of an exception: 0 for
 * colours, "#000000" for hex, and "" or 0 for versions.
 */
package com.zenterix.yougong.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {
    public static int getSdkVersion() {
        try {
            return Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
        }

        return 0;
    }

    /**
     * Expects hex without "#". Six digits get an opaque "FF" alpha, so "336699" becomes
     * "#FF336699", and eight digits are read as ARGB. Any other length, such as "#336699", or a
     * parse failure returns 0.
     */
    public static int parseColor(String colorString) {
        int color = 0;

        if (!TextUtils.isEmpty(colorString)) {
            int strLength = colorString.length();
            if (strLength == 6) {
                colorString = "FF" + colorString;
                strLength = colorString.length();
            }

            if (strLength == 8) {
                colorString = "#" + colorString;
                try {
                    color = Color.parseColor(colorString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return color;
    }

    /**
     * Drops the alpha when the hex is eight digits, so 0xFF336699 gives "#336699". Results of any
     * length other than six fall back to "#000000": 0x01336699 gives seven digits, for example.
     */
    public static String colorToHex(int color) {
        String result = "#000000";

        try {
            String hexString = Integer.toHexString(color);
            int strLength = hexString.length();
            if (strLength == 8) {
                hexString = hexString.substring(2);
                strLength = hexString.length();
            }

            if (strLength == 6) {
                result = "#" + hexString;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
