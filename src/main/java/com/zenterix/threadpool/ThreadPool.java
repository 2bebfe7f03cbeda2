package com.zenterix.threadpool;

import android.os.Process;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs {@link ThreadTask}s on its threads. Waiting tasks are ordered by their compareTo, then by the
 * execution order (FIFO: first enqueued first; LIFO: last enqueued first).
 */
public class ThreadPool {

	private final ThreadPoolExecutor executor;
	private final ThreadPoolOptions.ExecutionOrder order;
	private final AtomicLong sequence = new AtomicLong();

	ThreadPool(final ThreadPoolOptions options) {
		order = options.executionOrder;
		int core = options.corePoolSize;
		ThreadFactory factory = new ThreadFactory() {
			private int count = 0;

			@Override
			public synchronized Thread newThread(final Runnable r) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Process.setThreadPriority(options.threadPriority);
						r.run();
					}
				}, "ThreadPool-" + (++count));
				thread.setDaemon(options.daemon);
				return thread;
			}
		};
		executor = new ThreadPoolExecutor(core, Math.max(core, options.maximumPoolSize), options.keepAliveTime,
				TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), factory);
		if (options.keepAliveTime > 0) {
			executor.allowCoreThreadTimeOut(true);
		}
	}

	public void enqueue(ThreadTask task) {
		executor.execute(new Entry(task, sequence.getAndIncrement()));
	}

	/** Takes a task out of the queue if it has not started yet. */
	public void remove(ThreadTask task) {
		for (Runnable r : executor.getQueue()) {
			if (((Entry) r).task == task) {
				executor.remove(r);
			}
		}
	}

	/** Runs what is queued, then stops the threads; no task is taken after this. */
	public void shutdown() {
		executor.shutdown();
	}

	private final class Entry implements Runnable, Comparable<Entry> {
		final ThreadTask task;
		final long seq;

		Entry(ThreadTask task, long seq) {
			this.task = task;
			this.seq = seq;
		}

		@Override
		public void run() {
			if (!task.isCancelled()) {
				task.execute();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public int compareTo(Entry other) {
			int c = task.compareTo(other.task);
			if (c != 0) {
				return c;
			}
			return order == ThreadPoolOptions.ExecutionOrder.LIFO ? Long.compare(other.seq, seq)
					: Long.compare(seq, other.seq);
		}
	}
}
