/*
 * Wraps JPush setup and tag/alias binding. init starts JPush only when storage and phone-state
 * permissions are granted; otherwise it leaves the class uninitialized, so a later init call can
 * try again. setTagAndAlias builds a TagAliasBean and posts it to a static handler, which calls
 * setAliasAndTags. A nonzero result code re-posts the same bean after 60 seconds. Each new
 * setTagAndAlias removes pending retries, so the latest user's binding replaces an older one.
 */
package com.zenterix.yougong.tool;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenterix.tools.LogUtils;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.User;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private static boolean initialized = false;

    public synchronized static void init(Context context) {
        if (!initialized) {
            JPushInterface.setDebugMode(ConfigHolder.isDebug());
            // Without both permissions, initialized stays false and setTagAndAlias does nothing.
            if (PermissionHelper.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
                JPushInterface.init(context);
                initialized = true;
            }
        }
    }

    public synchronized static void setTagAndAlias(User user) {
        if (!initialized) {
            return;
        }
        LogUtils.log("jpush", "jpush-----setTagAndAlias---start");
        LogUtils.log("jpush", "绑定tag和别名");
        final Set<String> tagsSet = new HashSet<>();
        String alias = "";
        // A logged-out user, or one with no token, gets only the environment tag and an empty
        // alias. In a debug build that is tags {"dev"} and alias "".
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            tagsSet.add(ConfigHolder.isDebug() ? "dev" : "product");
            alias = "";
        } else {
            // A logged-in user's uid becomes the alias, and the tags are the environment tag plus
            // the user's own tags. The set drops duplicates.
            alias = user.getUid();
            //登录要设定tag
            HashSet<String> tags = user.getTags();

            tagsSet.add(ConfigHolder.isDebug() ? "dev" : "product");

            if (tags != null) {
                tagsSet.addAll(tags);
            }
        }
        final TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.alias = alias;
        tagAliasBean.tags = tagsSet;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = tagAliasBean;
        // Dropping queued what=0 messages discards any delayed retry carrying an older bean.
        handler.removeMessages(0);
        handler.sendMessage(msg);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates it,
     * which here is the thread that first loads this class.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        final TagAliasBean tagAliasBean = (TagAliasBean) msg.obj;
                        JPushInterface.setAliasAndTags(SessionManager.getApplication(), tagAliasBean.alias, tagAliasBean.tags, new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                LogUtils.log("jpush", "绑定回调");
                                LogUtils.log("jpush", "i == " + i);
                                LogUtils.log("jpush", "s == " + s);
                                LogUtils.log("jpush", "set == " + set);
                                // Result 0 counts as success. Any other code retries, and retries
                                // repeat until one succeeds or a newer setTagAndAlias clears them.
                                switch (i) {
                                    case 0:
                                        LogUtils.log("jpush", "jpush-----setTagAndAlias---success");
                                        LogUtils.log("jpush", "绑定成功！");
                                        break;
                                    default:
                                        LogUtils.log("jpush", "绑定失败,重试！");
                                        LogUtils.log("jpush", "jpush-----setTagAndAlias---failed,retry");
                                        // retry the same tags and alias after a minute
                                        Message retryMsg = new Message();
                                        retryMsg.what = 0;
                                        retryMsg.obj = tagAliasBean;
                                        sendMessageDelayed(retryMsg, 60 * 1000);
                                }
                            }
                        });
                        break;
                }
            }
        }
    };

    /**
     * Carries one tags/alias pair through Message.obj, from the request to its retries.
     */
    private static class TagAliasBean {
        Set<String> tags;
        String alias;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    '}';
        }
    }
}
