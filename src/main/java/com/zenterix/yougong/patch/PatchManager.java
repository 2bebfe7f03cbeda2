/*
 * Checks for a hot-fix patch, downloads it, verifies its MD5 and passes it to Tinker to install,
 * all through one shared instance. checkUpdate starts a check task, and both of its callbacks pass
 * patch info into downloadPatch. That method then removes installed patches, skips the download,
 * or downloads the patch. Only the latest check task and the latest download task are kept;
 * starting a new one cancels the previous one. Every ending path in downloadPatch and in its
 * download listener runs the caller's callback once.
 */
package com.zenterix.yougong.patch;

import android.text.TextUtils;
import android.util.Log;

import com.zenterix.tools.Md5Utils;
import com.zenterix.tools.StorageUtils;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.asyn.CheckPatchTask;
import com.zenterix.yougong.asyn.FileDownloadTask;
import com.zenterix.yougong.bean.PatchInfo;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.tool.ColorUtils;

import java.io.File;

public class PatchManager {
    private CheckPatchTask checkTask;
    private FileDownloadTask downloadTask;
    private static PatchManager instance;
    private PatchManager() {
    }

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized PatchManager getInstance() {
        if (instance == null) {
            instance = new PatchManager();
        }
        return instance;
    }

    /**
     * 构建补丁文件路径
     */
    private String getPatchPath(PatchInfo.PatchFile file) {
        // Storage root, then /yougong/patch/, the expected MD5, an underscore and the last URL
        // segment. For example, MD5 abc and a URL ending in /p/fix.apk give
        // root/yougong/patch/abc_fix.apk. A URL without a slash is used whole, since lastIndexOf
        // returns -1.
        return StorageUtils.getStoragePath() + "/yougong/patch/" + file.getFileMd5() + "_" + file.getFileUrl().substring(file.getFileUrl().lastIndexOf("/")+1);
    }

    /**
     * 删除补丁文件
     */
    private void clearPatch(PatchInfo info) {
        // Does nothing without patch info. Otherwise it deletes any existing file at the path
        // given by getFileVersion and clears the stored hotfix info.
        if (info == null || info.getPatch() == null) {
            return;
        }
        PatchInfo.PatchFile file = info.getPatch();
        if (!TextUtils.isEmpty(file.getFileVersion())) {
            File f = new File(file.getFileVersion());
            if (f.exists()) {
                f.delete();
            }
        }
        PrefsStore.getInstance().setHotfixPatchInfo(null);
    }

    /**
     * 下载补丁文件
     */
    private void downloadPatch(PatchInfo info, final Runnable callback) {
        if (info == null || !info.isOpen() || info.getPatch() == null) {
            //没有补丁，完成检查动作
            if (callback != null) {
                callback.run();
            }
            //接口表示不存在需要更新的补丁，如果本地已经存在应用过的补丁，则撤销所有补丁,并且清空本地应用的补丁信息
            PatchInfo tinkerPatch = PrefsStore.getInstance().getTinkerPatchInfo();
            if (tinkerPatch != null) {
                Log.i("patchdev", "downloadPatch: 当前版本不存在升级信息，卸载所有补丁，清空补丁状态");
                com.tencent.tinker.lib.tinker.Tinker.with(SessionManager.getApplication()).cleanPatch();
                PrefsStore.getInstance().saveTinkerPatchInfo(null);
            }
            return;
        }
        final PatchInfo.PatchFile pf = info.getPatch();
        final String patchPath = getPatchPath(pf);
        final File pFile = new File(patchPath);
        // The patch type is compared with the app's version code; a mismatch also clears the
        // stored hotfix info through clearPatch.
        if (pf.getPatchType() != ColorUtils.getVersionCode(SessionManager.getApplication())) {
            //需要的补丁版本跟当前版本不匹配，不执行下载
            clearPatch(info);
            if (callback != null) {
                callback.run();
            }
            return;
        }

        PatchInfo tinkerPatch = PrefsStore.getInstance().getTinkerPatchInfo();
        // Size is the only field compared with the recorded Tinker patch to decide that it is
        // already installed.
        if (tinkerPatch != null && tinkerPatch.getPatch() != null && pf.getPatchSize() == tinkerPatch.getPatch().getPatchSize()) {
            Log.i("patchdev", "downloadPatch: 补丁已经安装");
            if (callback != null) {
                callback.run();
            }
            return;
        }

        // Any earlier download is cancelled before a new one starts, so the field always holds the
        // latest task.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        downloadTask = new FileDownloadTask(pf.getFileUrl(), patchPath, new FileDownloadTask.DownloadListener() {
            @Override
            public void onSuccess() {
                if (!pFile.exists()) {
                    //下载成功，但是本地文件不存在
                    if (callback != null) {
                        callback.run();
                    }
                    return;
                }
                if (!TextUtils.equals(Md5Utils.getFileMd5(pFile), pf.getFileMd5())) {
                    //md5值比对不一致
                    clearPatch(info);
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                    // Recording the info first means the size check above skips this patch on the
                    // next run. Existing Tinker patches are cleaned before the new file is handed
                    // over.
                    PrefsStore.getInstance().saveTinkerPatchInfo(info);
                    com.tencent.tinker.lib.tinker.Tinker.with(SessionManager.getApplication()).cleanPatch();
                    com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(SessionManager.getApplication(), patchPath);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            @Override
            public void onFailure() {
                //下载失败
                if (callback != null) {
                    callback.run();
                }
            }
        });
        downloadTask.execute(0);
    }

    /**
     * Cancels a running check, then starts a new one. A found patch is stored as hotfix info and
     * then downloaded. When none is reported, the patch info read from PrefsStore goes through the
     * same path, so an earlier patch can still be installed or removed.
     */
    public void checkUpdate(final Runnable callback) {
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        checkTask = new CheckPatchTask(new CheckPatchTask.CheckPatchCallback() {
            @Override
            public void onPatchFound(PatchInfo info) {
                PrefsStore.getInstance().setHotfixPatchInfo(info);
                downloadPatch(info, callback);
            }

            @Override
            public void onNoPatch() {
                PatchInfo info = PrefsStore.getInstance().getPatchInfo();
                downloadPatch(info, callback);
            }
        });
        checkTask.execute(0);
    }

    /**
     * Cancels any check or download in progress; the task fields keep their references.
     */
    public void cancelTasks() {
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }
}
