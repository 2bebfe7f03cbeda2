// Stand-in for Tinker's DefaultTinkerResultService (the Tinker hotfix SDK is not served): the IntentService
// that receives the result of a patch install (a PatchResult in the RESULT_EXTRA extra) and hands it to
// onPatchResult. No patch is ever loaded into the running process here, so a successful one always needs a
// restart.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

public class DefaultTinkerResultService extends IntentService {
    public static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super("DefaultTinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onPatchResult(intent == null ? null : (PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    /** the app's result service overrides this */
    public void onPatchResult(PatchResult result) {
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.exists()) {
            rawFile.delete();
        }
    }

    /** true when the process must restart to load the new patch */
    public boolean checkIfNeedKill(PatchResult result) {
        return result != null && result.isSuccess;
    }
}
