/*
 * Common base for tasks that run on one static thread pool shared by every subclass. Cancelling
 * marks the task and removes it from that pool, and ordering between tasks defaults to equal
 * priority.
 */
package com.zenterix.yougong.asyn;

import com.zenterix.threadpool.ThreadPool;
import com.zenterix.threadpool.ThreadPoolFactory;
import com.zenterix.threadpool.ThreadPoolOptions;
import com.zenterix.threadpool.ThreadTask;

public abstract class BaseTask implements ThreadTask {

    protected boolean cancelled = false;

    /**
     * Built once when the class loads: 6 core threads growing to at most 10, FIFO order,
     * non-daemon threads.
     */
    protected static final ThreadPool threadPool;

    static {
        ThreadPoolOptions option = new ThreadPoolOptions();
        option.setCorePoolSize(6);
        option.setMaximumPoolSize(10);
        option.setThreadPriority(0);
        option.setKeepAliveTime(1000);
        option.setDaemon(false);
        option.setExecutionOrder(ThreadPoolOptions.ExecutionOrder.FIFO);
        threadPool = ThreadPoolFactory.create(option);
    }


    @Override
    public boolean isCancelled() {
        return cancelled;
    }


    @Override
    public int compareTo(Object another) {
        ThreadTask task = (ThreadTask) another;
        return comparePriority(task);
    }

    public int comparePriority(ThreadTask task) {
        // Returns 0 for every pair, so no task outranks another unless a subclass overrides this.
        return 0;
    }

    public void cancel() {
        cancelled = true;
        if(threadPool != null) {
            threadPool.remove(this);
        }
    }
}
