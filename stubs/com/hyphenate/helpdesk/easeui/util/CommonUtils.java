// Stand-in for the Hyphenate (Easemob helpdesk) easeui library's com.hyphenate.helpdesk.easeui.util.CommonUtils.
package com.hyphenate.helpdesk.easeui.util;

import android.app.Activity;
import android.content.Context;

public class CommonUtils {
    /** Whether that activity is the only one in its task (so closing it would leave the app). */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
