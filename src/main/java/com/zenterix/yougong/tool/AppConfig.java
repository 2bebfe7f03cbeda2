package com.zenterix.yougong.tool;

/**
 * One set of settings: the API base URL and the SDK ids (ConfigHolder picks one by the manifest's CONFIG)
 */
interface AppConfig {
    boolean isDebug();

    String getBaseUrl();

    String getAppKey();

    String getImid();

    String getAppId();

    String getChannelId();
}
