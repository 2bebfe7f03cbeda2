// Stand-in for Tinker's TinkerInstaller (the Tinker hotfix SDK is not served): takes a downloaded patch for
// install and records its path in Tinker.with(context). Tinker's patch service then hands the result to the
// app's result service; here the install always succeeds, and the result goes to the DefaultTinkerResultService
// the app declares in its manifest (the app's Tinker set-up that would name it is not in the source).
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

public class TinkerInstaller {
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        // The file is never checked here; Tinker rejects a patch path that does not exist.
        Tinker.with(context).patchPath = patchLocation;
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        result.rawPatchFilePath = patchLocation;
        try {
            for (ServiceInfo service : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (DefaultTinkerResultService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent().setClassName(context, service.name).putExtra(DefaultTinkerResultService.RESULT_EXTRA, result));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
