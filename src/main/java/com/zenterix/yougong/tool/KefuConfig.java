/*
 * Getters for a debug flag, a base URL and four identifier strings.
 */
package com.zenterix.yougong.tool;

public interface KefuConfig {
    boolean isDebugMode();
    String getBaseUrl();
    String getAppKey();
    String getImid();
    String getChannelId();
    String getSkillGroupId();
}
