/*
 * Saves the given user to PrefsStore on a pool thread, then, on the main thread, connects the IM
 * session when the user is non-null or disconnects it when the user is null. It then refreshes the
 * push tag and alias.
 */
package com.zenterix.yougong.asyn;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.im.ImManager;
import com.zenterix.yougong.tool.PushManager;

public class UserSyncTask extends MainThreadTask {

    private User user;

    public UserSyncTask(User user) {
        this.user = user;
    }

    @Override
    public void deliver(Object deliverData) {
        handleResult((Void) deliverData);
    }

    public void handleResult(Void result) {
        if (user == null) {
            ImManager.getInstance().disconnect();
        } else {
            ImManager.getInstance().connect();
        }
        // Uses the SessionManager's current user, not the user field.
        PushManager.setTagAndAlias(SessionManager.getInstance().getUser());
    }

    @Override
    public Object compute() {
        return logout();
    }

    /**
     * Always returns null, so deliver has no data to pass on.
     */
    public Void logout() {
        PrefsStore.getInstance().saveUser(user);
        return null;
    }

}
