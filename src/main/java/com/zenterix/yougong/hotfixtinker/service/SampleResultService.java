/*
 * Receives Tinker's patch install result, reports it to the user on the main thread, and on
 * success restarts the app process so the new patch can load. A null result is logged and ignored.
 * The feedback and the restart run apart: the toast is posted to the main looper, while the
 * service thread deletes the raw patch file and then either kills the process at once if the app
 * is in the background or waits for the screen to turn off through BackgroundChecker.ScreenWaiter.
 * A failed install clears the saved patch info in PrefsStore and restarts nothing.
 */
package com.zenterix.yougong.hotfixtinker.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.PatchInfo;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.hotfixtinker.util.BackgroundChecker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {
    public SampleResultService() {
        // Boolean.FALSE is always false, so this branch never runs; it only leaves a reference to
        // Hack in the constructor, and the same guard recurs in the anonymous classes below.
        if (Boolean.FALSE.booleanValue()) {
            System.out.println(Hack.class);
        }
    }

    private void killAppProcess() {
        TinkerLog.i("Tinker.SampleResultService", "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", new Object[]{result.toString()});
        // The patch service process is stopped as soon as a non-null result arrives, before any
        // feedback or restart.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        // Toasts need a Looper thread, so the user feedback is posted to the main looper instead
        // of being shown here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            {
                if (Boolean.FALSE.booleanValue()) {
                    System.out.println(Hack.class);
                }
            }

            public void run() {
                if (result.isSuccess) {
                    Log.i("devuser", "run: 安装补丁成功");
                    Toast.makeText(SampleResultService.this.getApplicationContext(), "patch success, please restart process", 1).show();
                    return;
                }
                Log.i("devuser", "run: 安装补丁失败，清空补丁状态");
                PrefsStore.getInstance().saveTinkerPatchInfo((PatchInfo) null);
                Toast.makeText(SampleResultService.this.getApplicationContext(), "patch fail, please check reason", 1).show();
            }
        });
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            // false when this patch version is already installed
            if (checkIfNeedKill(result)) {
                // The process is killed at once only while the app is in the background; in the
                // foreground the kill waits for the screen to go off.
                if (BackgroundChecker.isInBackground()) {
                    TinkerLog.i("Tinker.SampleResultService", "it is in background, just restart process");
                    killAppProcess();
                    return;
                }
                TinkerLog.i("Tinker.SampleResultService", "tinker wait screen to restart process");
                new BackgroundChecker.ScreenWaiter(getApplicationContext(), new BackgroundChecker.ScreenWaiter.Listener() {
                    {
                        if (Boolean.FALSE.booleanValue()) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onScreenOff() {
                        SampleResultService.this.killAppProcess();
                    }
                });
                return;
            }
            TinkerLog.i("Tinker.SampleResultService", "I have already install the newly patch version!");
        }
    }
}
