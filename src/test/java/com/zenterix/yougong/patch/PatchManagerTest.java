package com.zenterix.yougong.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.tinker.lib.tinker.Tinker;
import com.zenterix.tools.Md5Utils;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.hotfixtinker.util.ApplicationHolder;
import com.zenterix.yougong.tool.ConfigHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
/** The hotfix check hands a downloaded patch to Tinker only when its MD5 is the one the server gave. */
public class PatchManagerTest {

    private static final String PATCH = "patch of version 7";
    private volatile String offeredMd5;

    @Test
    public void onlyAPatchWhoseMd5MatchesGoesToTinker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.application = app;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/files/p7.apk")) {
                    return new MockResponse().setBody(PATCH);
                }
                return new MockResponse().setBody("{\"ret\":0,\"msg\":\"\",\"content\":{\"isOpen\":true,\"patch\":{\"url\":\""
                        + server.url("/files/p7.apk") + "\",\"md5\":\"" + offeredMd5 + "\",\"versionCode\":1,\"t_VersionCode\":7}}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(ConfigHolder.BASE_URL_PROPERTY, server.url("/").toString());
        YougongApi.baseUrl = server.url("/").toString();

        offeredMd5 = "0123456789abcdef0123456789abcdef";
        checkUpdate();
        assertNull(Tinker.with(app).getPatchPath());

        offeredMd5 = Md5Utils.md5(PATCH);
        checkUpdate();
        File installed = new File(Tinker.with(app).getPatchPath());
        assertTrue(installed.getName().startsWith(offeredMd5));
        assertEquals(offeredMd5, Md5Utils.getFileMd5(installed));
        server.shutdown();
    }

    private static void checkUpdate() throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        PatchManager.getInstance().checkUpdate(new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }
}
