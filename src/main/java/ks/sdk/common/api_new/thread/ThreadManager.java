/*
 * Static shortcut that hands a task to the shared background executor from MyExecutorSupplier.
 */
package ks.sdk.common.api_new.thread;

/**
 * 在后台线程池中执行任务
 */
public class ThreadManager {

    public static void runInWorkThread(Runnable runnable) {
        MyExecutorSupplier.getInstance().forBackgroundTasks().execute(runnable);
    }
}
