/*
 * Package-private KefuConfig that returns fixed values: debug mode off, a constant base URL, and
 * constant strings for the app key, Imid, channel id and skill group id.
 */
package com.zenterix.yougong.tool;

class KefuConfigImpl implements KefuConfig {

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        return "http://market-rd.saas.example/";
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
    public String getChannelId() {
        return "YOUR_CHANNEL_ID";
    }

    @Override
    public String getSkillGroupId() {
        return "YOUR_SKILL_GROUP_ID";
    }
}
