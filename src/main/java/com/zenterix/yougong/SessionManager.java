/*
 * Holds the process-wide login session (current user, client id, session key, channel and IMEI) in
 * one lazily created instance. The user is read from PrefsStore on first access and replaced by an
 * empty User when none is stored, so getUser never returns null. Token, zone and uid reads all go
 * through getUser. Setting a user also updates the channel id in SessionUtils and schedules a
 * UserSyncTask.
 */
package com.zenterix.yougong;

import android.app.Application;
import android.text.TextUtils;

import com.zenterix.yougong.asyn.UserSyncTask;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.hotfixtinker.util.ApplicationHolder;
import com.zenterix.yougong.tool.SessionUtils;

/**
 * 会话管理 单例模式
 */
public class SessionManager {
    private String clientId = null;
    private String sessionKey = null;

    private User user;
    private String channel;
    private String imei;

    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static Application getApplication() {
        return ApplicationHolder.application;
    }

    public void setUser(User user) {
        // The channel id follows the user's zone and is cleared to null for a null user. The sync
        // task is scheduled in both cases.
        SessionUtils.setChannelId(user == null ? null : user.getZoneId());
        this.user = user;
        new UserSyncTask(user).schedule();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setImei(String imei) {
        this.imei = imei;
        // A null or empty IMEI is still kept in memory but is not written to the device
        // preferences.
        if (!TextUtils.isEmpty(imei)) {
            PrefsStore.getInstance().saveImei(imei);
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getImei() {
        return imei;
    }

    public void setSessionKey(String sessionKey) {
        // Null or empty keys are ignored, so the previous session key stays in place.
        if (!"".equals(sessionKey) && sessionKey != null) {
            this.sessionKey = sessionKey;
        }
    }

    public boolean isNormalUser() {
        // hasToken runs getUser first, so the user field is already filled, with at worst an empty
        // User, before isNormal is called on it.
        return hasToken() && user.isNormal();
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public synchronized User getUser() {
        // The store is read only while the field is null. Once an empty User is cached here, later
        // calls return it without reading the preferences again, until setUser replaces it.
        if (user == null) {
            user = PrefsStore.getInstance().getUser();
            SessionUtils.setChannelId(user == null ? null : user.getZoneId());
        }
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public String getToken() {
        return getUser().getToken();
    }

    public String getZoneId() {
        return getUser().getZoneId();
    }

    public String getUid() {
        return getUser().getUid();
    }

    public String getClientId() {
        return clientId;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
