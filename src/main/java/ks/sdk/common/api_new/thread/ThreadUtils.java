/*
 * Static shortcuts onto the shared MyExecutorSupplier: one posts to the main-thread executor and
 * the other to the background executor. runInBackground does the same as
 * ThreadManager.runInWorkThread.
 */
package ks.sdk.common.api_new.thread;

/**
 * 主线程 / 后台线程执行入口
 */
public class ThreadUtils {

    public static void runInUiThread(Runnable runnable) {
        MyExecutorSupplier.getInstance().forMainThreadTasks().execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        MyExecutorSupplier.getInstance().forBackgroundTasks().execute(runnable);
    }
}
