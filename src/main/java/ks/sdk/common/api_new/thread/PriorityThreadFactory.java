/*
 * ThreadFactory whose threads first set the given Android thread priority and then run the task.
 */
package ks.sdk.common.api_new.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * 以指定 Linux 线程优先级运行任务的线程工厂
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final int mThreadPriority;

    public PriorityThreadFactory(int threadPriority) {
        mThreadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                // setThreadPriority(int) changes the calling thread, so it must run inside the new
                // thread; setting it in newThread would change the caller instead.
                Process.setThreadPriority(mThreadPriority);
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
