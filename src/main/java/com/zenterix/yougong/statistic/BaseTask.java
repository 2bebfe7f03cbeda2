/*
 * Base for the statistics tasks. Every subclass shares one static thread pool and reports itself
 * cancelled while its disabled flag is set. Tasks all compare as equal unless a subclass overrides
 * comparePriority.
 */
package com.zenterix.yougong.statistic;

import com.zenterix.threadpool.ThreadPool;
import com.zenterix.threadpool.ThreadPoolFactory;
import com.zenterix.threadpool.ThreadPoolOptions;
import com.zenterix.threadpool.ThreadTask;

public abstract class BaseTask implements ThreadTask {

    /**
     * Built once when the class loads: one core thread, at most four threads, tasks taken in FIFO
     * order, and non-daemon threads.
     */
    protected static final ThreadPool threadPool;
    static {
        ThreadPoolOptions options = new ThreadPoolOptions();
        options.setMaximumPoolSize(4);
        options.setCorePoolSize(1);
        options.setThreadPriority(0);
        options.setKeepAliveTime(1000);
        options.setDaemon(false);
        options.setExecutionOrder(ThreadPoolOptions.ExecutionOrder.FIFO);
        threadPool = ThreadPoolFactory.create(options);
    }
    protected boolean disabled = false;

    public int comparePriority(ThreadTask o) {
        return 0;
    }

    @Override
    public boolean isCancelled() {
        return disabled;
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((ThreadTask) another);
    }
}
