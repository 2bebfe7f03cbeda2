// Stand-in for the Easemob helpdesk UI kit's (easeui) CommonUtils: isSingleActivity tells whether the activity
// is the only one of its task (the chat was opened from outside the app, so leaving it should open the app).
package com.hyphenate.helpdesk.easeui.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {
    public static boolean isSingleActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities == 1;
    }
}
