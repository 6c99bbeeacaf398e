/*
 * Singleton facade that forwards each task to runInWorkThread of the ThreadManager in the
 * api_new.thread package.
 */
package ks.sdk.common.utils.misc;

/**
 * 后台执行任务，交给 api_new.thread.ThreadManager 的线程池
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        ks.sdk.common.api_new.thread.ThreadManager.runInWorkThread(runnable);
    }
}
