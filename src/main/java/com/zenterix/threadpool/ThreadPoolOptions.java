package com.zenterix.threadpool;

import android.os.Process;

public class ThreadPoolOptions {

	/** Order of the queued tasks that compare equal. */
	public enum ExecutionOrder {
		FIFO, LIFO
	}

	int corePoolSize = 1;
	int maximumPoolSize = 1;
	/** Milliseconds an idle thread is kept. */
	int keepAliveTime = 0;
	boolean daemon = false;
	ExecutionOrder executionOrder = ExecutionOrder.FIFO;
	/** Linux thread priority, as android.os.Process.setThreadPriority takes it. */
	int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	public void setMaximumPoolSize(int maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}

	public void setKeepAliveTime(int keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	public void setDaemon(boolean daemon) {
		this.daemon = daemon;
	}

	public void setExecutionOrder(ExecutionOrder executionOrder) {
		this.executionOrder = executionOrder;
	}

	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}
}
