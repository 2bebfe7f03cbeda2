/*
 * Shows the queue order of MainThreadTask on a ThreadPool with one thread. The first job holds
 * that thread at a latch while the other jobs queue behind it. The latch then opens, and the test
 * records the order in which compute runs on the pool thread and in which deliver runs, which must
 * be on the main looper thread. comparePriority sorts by the priority field with lower values
 * first, and equal priorities keep their scheduling order.
 */
package com.zenterix.yougong.asyn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenterix.threadpool.ThreadPool;
import com.zenterix.threadpool.ThreadPoolFactory;
import com.zenterix.threadpool.ThreadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadTaskTest {

    /**
     * Synchronized because compute appends from the pool thread; delivered is touched only on the
     * main thread.
     */
    private final List<String> computed = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> delivered = new ArrayList<>();
    private final CountDownLatch gate = new CountDownLatch(1);

    private class Job extends MainThreadTask<String> {
        final String name;
        final int priority;

        Job(ThreadPool pool, String name, int priority) {
            super(pool);
            this.name = name;
            this.priority = priority;
        }

        @Override
        public String compute() {
            try {
                // Every job blocks here, so nothing queued behind busy can start before countDown.
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            computed.add(name);
            return name;
        }

        @Override
        public void deliver(String result) {
            boolean onMain = Thread.currentThread() == Looper.getMainLooper().getThread();
            // The suffix marks a delivery off the main thread, which would then fail the list
            // comparison.
            delivered.add(result + (onMain ? "" : "@background"));
        }

        @Override
        public int comparePriority(ThreadTask task) {
            // Ascending order: a and b (1) run before late (5) although they were scheduled after
            // it, and cancelled (0) would run first if it ran at all.
            return Integer.compare(priority, ((Job) task).priority);
        }
    }

    @Test
    public void queuedTasksRunByPriorityThenFifoCancelledOnesNeverAndResultsComeOnMain() throws Exception {
        ThreadPool pool = ThreadPoolFactory.newPool(1, 0);
        new Job(pool, "busy", 9).schedule(); // takes the only thread and waits at the gate
        new Job(pool, "late", 5).schedule();
        new Job(pool, "a", 1).schedule();
        new Job(pool, "b", 1).schedule();
        Job cancelled = new Job(pool, "cancelled", 0);
        cancelled.schedule();
        // Cancelled while still queued, so it appears in neither list.
        cancelled.cancel();
        gate.countDown();

        // Stops after four deliveries or about 5 s, idling the main looper so the posted
        // deliveries run.
        for (int i = 0; i < 500 && delivered.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pool.shutdown();
        assertEquals(Arrays.asList("busy", "a", "b", "late"), computed);
        assertEquals(Arrays.asList("busy", "a", "b", "late"), delivered);
    }
}
