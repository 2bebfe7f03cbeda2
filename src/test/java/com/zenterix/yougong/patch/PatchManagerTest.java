package com.zenterix.yougong.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.lib.tinker.Tinker;
import com.zenterix.tools.Md5Utils;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.hotfixtinker.service.SampleResultService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/** The hotfix check hands a downloaded patch to Tinker only when its MD5 is the one the server gave. */
public class PatchManagerTest extends ShopTestCase {

    @Test
    public void onlyAPatchWhoseMd5MatchesGoesToTinker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first, so a patch left from an earlier run cannot satisfy getPatchPath.
        Tinker.with(app).cleanPatch();
        // the server's patch for this version (354) of the app, with the MD5 registered for its file
        JSONObject patch = server.getState().seed.getJSONArray("hotfix_patches").getJSONObject(0);
        String md5 = patch.getString("md5");

        // A well-formed but wrong MD5: the download must be rejected and no patch path set.
        patch.put("md5", "0123456789abcdef0123456789abcdef");
        checkUpdate();
        assertNull(Tinker.with(app).getPatchPath());

        // The real MD5 is put back, so the same download is now accepted.
        patch.put("md5", md5);
        checkUpdate();
        File installed = new File(Tinker.with(app).getPatchPath());
        // The installed file is named after its MD5, and its content hashes to that MD5.
        assertTrue(installed.getName().startsWith(md5));
        assertEquals(md5, Md5Utils.getFileMd5(installed));

        // Tinker hands the result to the app's result service, which drops the raw patch and asks for a restart
        Intent result = shadowOf(app).getNextStartedService();
        // The started service is not run by itself under Robolectric, so it is built from the
        // intent and started by hand.
        Robolectric.buildService(SampleResultService.class, result).create().startCommand(0, 1);
        waitUntil(() -> !installed.exists() && "patch success, please restart process".equals(ShadowToast.getTextOfLatestToast()));

        // the next check finds the same patch installed: it still finishes
        checkUpdate();
    }

    private void checkUpdate() throws Exception {
        // Atomic, because the callback may run on another thread than the one polling it.
        final AtomicBoolean done = new AtomicBoolean();
        PatchManager.getInstance().checkUpdate(new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        // checkUpdate calls the runnable when it is done, whatever the outcome, so this wait ends
        // in each case.
        waitUntil(done::get);
    }
}
