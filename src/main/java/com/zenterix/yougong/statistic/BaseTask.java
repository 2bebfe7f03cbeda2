package com.zenterix.yougong.statistic;

import com.zenterix.threadpool.Task;
import com.zenterix.threadpool.ThreadPool;
import com.zenterix.threadpool.ThreadPoolFactory;
import com.zenterix.threadpool.ThreadPoolOptions;

public abstract class BaseTask implements Task {

    protected static final ThreadPool threadPool;
    static {
        ThreadPoolOptions options = new ThreadPoolOptions();
        options.setMaximumPoolSize(4);
        options.setCorePoolSize(1);
        options.setPriority(0);
        options.setKeepAliveTime(1000);
        options.setDaemon(false);
        options.setExecutionOrder(ThreadPoolOptions.ExecutionOrder.FIFO);
        threadPool = ThreadPoolFactory.create(options);
    }
    protected boolean disabled = false;

    public int comparePriority(Task o) {
        return 0;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((Task) another);
    }
}
