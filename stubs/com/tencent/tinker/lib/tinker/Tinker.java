// Stand-in for Tinker's Tinker (the Tinker hotfix SDK is not served): keeps the path of the patch handed to
// TinkerInstaller; cleanPatch() drops it.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class Tinker {
    private static Tinker tinker;

    String patchPath;

    public static synchronized Tinker with(Context context) {
        if (tinker == null) {
            tinker = new Tinker();
        }
        return tinker;
    }

    public void cleanPatch() {
        // This only forgets the path; Tinker itself deletes the installed patch files.
        patchPath = null;
    }

    /** the patch handed over by TinkerInstaller.onReceiveUpgradePatch and not cleaned since; null if none */
    public String getPatchPath() {
        return patchPath;
    }
}
