// Stand-in for Tinker's TinkerServiceInternals (the Tinker hotfix SDK is not served). Tinker installs a patch
// in a process of its own and kills it afterwards; here no such process runs, so there is nothing to kill.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {
    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
