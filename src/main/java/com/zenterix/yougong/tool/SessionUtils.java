/*
 * Keeps a process-wide channel id in a static field; getChannelId falls back to the session's zone
 * id, then to an empty string.
 */
package com.zenterix.yougong.tool;

import android.text.TextUtils;

import com.zenterix.yougong.SessionManager;

public class SessionUtils {
    private static String channelId = null;

    public static String getChannelId() {
        String channelIdReal = channelId;
        if (TextUtils.isEmpty(channelIdReal)) {
            channelIdReal = SessionManager.getInstance().getZoneId();
        }
        if (TextUtils.isEmpty(channelIdReal)) {
            channelIdReal = "";
        }
        return channelIdReal;
    }

    public static void setChannelId(String channelIdA) {
        channelId = channelIdA;
    }

    /**
     * Returns null when either id is null or both are equal, so callers act only on a real change.
     */
    public static String channelIdIfChanged(String oldChannelId) {
        if (channelId != null && oldChannelId != null && !channelId.equals(oldChannelId)) {
            return channelId;
        }
        return null;
    }
}
