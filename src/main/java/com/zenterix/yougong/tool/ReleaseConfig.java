/*
 * The non-debug set of settings: debug mode is off, and each getter returns a fixed string for the
 * base URL or an SDK id.
 */
package com.zenterix.yougong.tool;

class ReleaseConfig implements AppConfig {
    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        return "http://api.example/";
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getImid() {
        return "YOUR_IM_ID";
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getChannelId() {
        return "YOUR_CHANNEL_ID";
    }
}
