/*
 * Provides a process-wide pair of executors: a fixed-size pool of background-priority threads and
 * an executor for main-thread work. The constructor creates both, and the two accessors hand them
 * out. getInstance builds the shared instance lazily with double-checked locking. The constructor
 * is public, so other code can still create separate instances with their own pools.
 */
package ks.sdk.common.api_new.thread;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyExecutorSupplier {
    /**
     * Marked volatile so that the unlocked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile MyExecutorSupplier sInstance;
    /**
     * thread pool executor for background tasks
     */
    private final ThreadPoolExecutor mForBackgroundTasks;

    /**
     * executor for main thread tasks
     */
    private final Executor mMainThreadExecutor;

    public static final int NUMBER_OF_CORES =
            Runtime.getRuntime().availableProcessors();

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static MyExecutorSupplier getInstance() {
        if (sInstance == null) {
            synchronized (MyExecutorSupplier.class) {
                if (sInstance == null) {
                    sInstance = new MyExecutorSupplier();
                }
            }
        }
        return sInstance;
    }

    public MyExecutorSupplier() {
		ThreadFactory backgroundPriorityThreadFactory = new
				PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
		// Core and maximum size are equal, twice the core count (for example 8 threads on 4
		// cores). Because the LinkedBlockingQueue is unbounded, the pool never grows past core
		// size, and extra tasks wait in the queue.
		mForBackgroundTasks = new ThreadPoolExecutor(
				NUMBER_OF_CORES * 2,
				NUMBER_OF_CORES * 2,
				60L,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				backgroundPriorityThreadFactory
		);
		mMainThreadExecutor = new MainThreadExecutor();
	}
	public ThreadPoolExecutor forBackgroundTasks() {
		return mForBackgroundTasks;
	}
	public Executor forMainThreadTasks() {
		return mMainThreadExecutor;
	}
}
