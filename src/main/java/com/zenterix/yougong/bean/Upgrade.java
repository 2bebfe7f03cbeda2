/*
 * Process-wide holder for upgrade info: url, whether an upgrade exists, version, description and a
 * type code. getInstance creates it lazily and clear drops it, so the next getInstance returns a
 * fresh, empty object; both are synchronized, but the setters are not. isForceUpgrade is derived
 * from type and is true only for 4.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 版本升级信息(单例, 由UpgradeParser填充)
 */
public class Upgrade implements BaseBean {

    private static Upgrade instance;

    private String url;
    private boolean isUpgrade;
    private String version;
    private String description;
    /**
     * 3 非强制升级, 去应用市场; 4 强制升级
     */
    private int type;

    public static synchronized Upgrade getInstance() {
        if (instance == null) {
            instance = new Upgrade();
        }
        return instance;
    }

    /**
     * References obtained before clear still point at the old object and keep its values.
     */
    public static synchronized void clear() {
        instance = null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public boolean isForceUpgrade() {
        return type == 4;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
