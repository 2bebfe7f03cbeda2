/*
 * Application subclass that stores itself in a static field when created, hands hook objects to
 * the HTTP and tools layers, and loads a device id. The current user is cached lazily: token, uid
 * and normal-user checks all go through getUser2, which falls back to the stored prefs user and
 * then to a new empty User.
 */
package com.zenterix.yougong;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.zenterix.tools.DeviceUtils;
import com.zenterix.tools.ToolsConfig;
import com.zenterix.yougong.asyn.UserSyncTask;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.hotfixtinker.util.ApplicationHolder;
import com.zenterix.yougong.storage.LocalStore;
import com.zenterix.yougong.tool.ColorUtils;
import com.zenterix.yougong.tool.HttpHookFactory;
import com.xue.http.IfService;

public class BaseApplication extends Application {
    /**
     * Set only in onCreate, so getInstance returns null before then.
     */
    private static BaseApplication instance;

    private User user;
    private String deviceId;

    public static BaseApplication getInstance() {

        return instance;
    }

    private void initDeviceId(){
        deviceId = LocalStore.getInstance().getDeviceId();
        // Runs only when no id is stored. Below M the id is read directly; on M and later it is
        // read only if READ_PHONE_STATE is already granted, otherwise deviceId stays empty and
        // nothing is saved.
        if(TextUtils.isEmpty(deviceId)){
            if(ColorUtils.getSdkVersion() < Build.VERSION_CODES.M) {
                deviceId = DeviceUtils.getDeviceId(getInstance());
                LocalStore.getInstance().saveDeviceId(deviceId);
            }else{
                if(ActivityCompat.checkSelfPermission(BaseApplication.this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED){
                    deviceId = DeviceUtils.getDeviceId(getInstance());
                    LocalStore.getInstance().saveDeviceId(deviceId);
                }
            }
        }
    }

    public void setUser(User user) {
        this.user = user;
        // Replacing the user also schedules a sync task for the new user.
        new UserSyncTask(user).schedule();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        LocalStore.getInstance().saveDeviceId(deviceId);
    }

    public String getDeviceId2(){
        return deviceId;
    }

    public boolean isNormalUser() {
        // hasToken has already loaded user through getUser2, so user is non-null when isNormal
        // runs.
        return hasToken() ? user.isNormal() : false;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public User getUser2() {
        if (user == null) {
            user = PrefsStore.getInstance().getUser();
            if (user == null) {
                user = new User();
            }
        }
        return user;
    }

    public String getToken() {
        return getUser2().getToken();
    }

    public String getUid() {
        return getUser2().getUid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before ApplicationHolder and initDeviceId, which read getInstance.
        instance = this;
        ApplicationHolder.application = getInstance();
        IfService.setTokenProvider(HttpHookFactory.create());
        ToolsConfig.init(HttpHookFactory.create());
        initDeviceId();
    }
}
