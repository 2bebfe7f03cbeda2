/*
 * Estimates server time as the local clock from DateFormatter.now() plus the shared offsetMillis.
 */
package com.zenterix.yougong.tool;

import com.zenterix.tools.DateFormatter;

/**
 * 服务器时间
 */
public class ServerTime {

    public static long offsetMillis = 0;

    public static long baseMillis = 0;

    public static final long getServerTime() {
        return DateFormatter.now() + offsetMillis;
    }
}
