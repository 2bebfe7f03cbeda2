// Stand-in for Tinker's TinkerInstaller (the Tinker hotfix SDK is not served): takes a downloaded patch for
// install and records its path in Tinker.with(context).
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker.with(context).patchPath = patchLocation;
    }
}
