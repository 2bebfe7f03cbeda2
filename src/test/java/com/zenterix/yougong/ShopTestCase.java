package com.zenterix.yougong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.hotfixtinker.util.ApplicationHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Base of the tests that run the app's code against the stand-in shop server, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected ShopServer server;

    @Before
    public void startShopServer() throws Exception {
        if (ApplicationHolder.application == null) {
            ApplicationHolder.application = RuntimeEnvironment.getApplication();
        }
        server = new ShopServer();
        System.setProperty("yougong.base_url", server.getBaseUrl());
        YougongApi.baseUrl = server.getBaseUrl();
    }

    @After
    public void stopShopServer() {
        server.stop();
    }

    /** Runs the main looper, letting background requests answer, until the condition holds (5 s at most). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
