package com.zenterix.yougong.hotfixtinker.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import java.util.List;

/**
 * Tells whether the app can restart unnoticed: it is in the background, or (ScreenWaiter) the screen went off.
 */
public class BackgroundChecker {

    /** true unless this process is the one in the foreground */
    public static boolean isInBackground() {
        ActivityManager manager = (ActivityManager) ApplicationHolder.application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** Calls its listener once, when the screen goes off next. */
    public static class ScreenWaiter {

        public interface Listener {
            void onScreenOff();
        }

        public ScreenWaiter(final Context context, final Listener listener) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    context.unregisterReceiver(this);
                    listener.onScreenOff();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
