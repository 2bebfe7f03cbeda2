package com.zenterix.yougong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenterix.threadpool.ThreadPool;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.BaseTask;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.Upgrade;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.im.ImManager;
import com.zenterix.yougong.patch.PatchManager;
import com.zenterix.yougong.storage.LocalStore;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.IntervalCallManager;
import com.zenterix.yougong.tool.PromoJsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import shopserver.ShopServer;

/** Base of the tests that run the app's code against the stand-in shop server, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    /**
     * A new server is made before each test, so its port and base URL change from test to test.
     */
    protected ShopServer server;

    /** the app's singletons keep the application and state of an earlier test: each test starts without them */
    private static final Class<?>[] SINGLETONS = {SessionManager.class, PrefsStore.class, LocalStore.class,
            ImManager.class, CartMoneyTracker.class, PromoJsonBuilder.class, IntervalCallManager.class,
            PatchManager.class, Upgrade.class};

    @Before
    public void startShopServer() throws Exception {
        // Each class listed must have a static field named exactly "instance". A rename makes
        // every test fail with NoSuchFieldException.
        for (Class<?> singleton : SINGLETONS) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Tactic's field gets a new object from its declared no-arg constructor instead of null.
        Field tactic = Tactic.class.getDeclaredField("instance");
        tactic.setAccessible(true);
        Constructor<Tactic> fresh = Tactic.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        tactic.set(null, fresh.newInstance());
        DaoRegistry.configDao.clearAll();
        server = new ShopServer();
        // Both the system property and YougongApi.baseUrl are pointed at this test's server, since
        // the port differs each time.
        System.setProperty("yougong.base_url", server.getBaseUrl());
        YougongApi.baseUrl = server.getBaseUrl();
    }

    /**
     * Lets the app's requests that are still running answer in this test (5 s at most): answered after it, they
     * would land in the next test's screens.
     */
    @After
    public void stopShopServer() throws Exception {
        // Reads BaseTask's static threadPool, then that object's executor. The cast needs the
        // executor to be a ThreadPoolExecutor.
        Field pool = BaseTask.class.getDeclaredField("threadPool"), executor = ThreadPool.class.getDeclaredField("executor");
        pool.setAccessible(true);
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(pool.get(null));
        // The loop runs while tasks are active or queued, idling the main looper so their
        // callbacks run. After 5 s it stops without failing.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs callbacks posted by a task that finished during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Runs the main looper, letting background requests answer, until the condition holds (5 s at most). A condition
     * that reads a view not there yet (NullPointerException) or meets another dialog than the one it waits for
     * (ClassCastException: a loading dialog is the latest) doesn't hold yet; at the end, its exception is thrown.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is set once, so the retries share the 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (NullPointerException | ClassCastException notYet) {
                // The exception is swallowed and the check retried until the deadline, then
                // rethrown as it is.
                if (System.currentTimeMillis() >= end) {
                    throw notYet;
                }
            }
            // A condition that keeps returning false fails here once the deadline passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
