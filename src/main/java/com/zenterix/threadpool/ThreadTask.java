package com.zenterix.threadpool;

/**
 * A unit of work for a {@link ThreadPool}. Queued tasks are taken in their compareTo order (smallest first),
 * equal ones in the pool's {@link ThreadPoolOptions.ExecutionOrder}; a task cancelled before its turn is skipped.
 */
public interface ThreadTask extends Comparable {

	/** Runs the work on a pool thread; returns a status code. */
	int execute();

	boolean isCancelled();
}
