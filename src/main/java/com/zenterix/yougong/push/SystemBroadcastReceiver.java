/*
 * Re-initialises push and re-applies the current user's tags and alias whenever a broadcast
 * reaches this receiver, ignoring the intent's action and extras. Nothing happens when
 * SessionManager has no instance.
 */
package com.zenterix.yougong.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.tool.PushManager;

public class SystemBroadcastReceiver extends BroadcastReceiver {

    public SystemBroadcastReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SessionManager.getInstance() != null) {
            PushManager.init(SessionManager.getApplication());
            PushManager.setTagAndAlias(SessionManager.getInstance().getUser());
        }
    }
}
