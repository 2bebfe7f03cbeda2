/*
 * Builds ThreadPools from options. newPool sets just the core and maximum sizes and keeps the
 * other defaults.
 */
package com.zenterix.threadpool;

public final class ThreadPoolFactory {

	private ThreadPoolFactory() {
	}

	public static ThreadPool create(ThreadPoolOptions options) {
		return new ThreadPool(options);
	}

	/**
	 * ThreadPool raises a max below core up to core.
	 */
	public static ThreadPool newPool(int core, int max) {
		ThreadPoolOptions options = new ThreadPoolOptions();
		options.setCorePoolSize(core);
		options.setMaximumPoolSize(max);
		return create(options);
	}
}
