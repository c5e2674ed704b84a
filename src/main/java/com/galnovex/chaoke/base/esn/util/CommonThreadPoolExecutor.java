/*
 * Holds one process-wide ScheduledThreadPoolExecutor, created when the class loads, and callers
 * such as the CalenderUtil writers pass tasks to it through execute. The pool has a fixed set of
 * named core threads and logs a snapshot of its state when it rejects a task.
 */
package com.galnovex.chaoke.base.esn.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 公用的线程池管理类
 */
public class CommonThreadPoolExecutor {
    private static volatile CommonThreadPoolExecutor sInstance = null;

    private final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Four processors give 5 threads, and a non-positive count falls back to 8. The pool never
     * grows past its core threads and its queue is unbounded, so extra tasks wait in the queue.
     */
    private final int CORE_POOL_SIZE = (CPU_COUNT <= 0 ? 8 : CPU_COUNT + 1);

    private final String TAG = "CommonThreadPoolExecutor";

    private ScheduledThreadPoolExecutor mExecutor = null;

    static {
        sInstance = new CommonThreadPoolExecutor();
    }

    private CommonThreadPoolExecutor() { // private constructor
        /** 线程池工厂类，启动线程 */
        final ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                // Threads are named common-thread-1, common-thread-2 and so on.
                return new Thread(r, new StringBuffer("common-thread-").append(mCount.getAndIncrement()).toString());
            }
        };

        /** 线程池 */
        mExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, factory, new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // mExecutor is assigned once the pool's constructor returns, before any task can
                // be rejected. With an unbounded queue, rejection comes from a pool that has been
                // shut down.
                YYLog.w(TAG,
                        String.format("rejectedExecution, task reject, isShutdown=%s, isTerminated=%s, isTerminating=%s, allowsCoreThreadTimeOut=%s, getActiveCount=%s, "
                                + "getCompletedTaskCount=%s, getTaskCount=%s, getPoolSize=%s, Queue.size=%s, getLargestPoolSize=%s, getCorePoolSize=%s, getMaximumPoolSize=%s, "
                                + "Runnable=%s", mExecutor.isShutdown(), mExecutor.isTerminated(), mExecutor.isTerminating(), mExecutor.allowsCoreThreadTimeOut(), mExecutor
                                        .getActiveCount(), mExecutor.getCompletedTaskCount(), mExecutor.getTaskCount(), mExecutor.getPoolSize(),
                                mExecutor.getQueue() == null ? -1 : mExecutor.getQueue().size(), mExecutor.getLargestPoolSize(), mExecutor.getCorePoolSize(), mExecutor
                                        .getMaximumPoolSize(), r), true);
            }

        }) {
            @Override
            protected void beforeExecute(Thread thread, Runnable runnable) {
                super.beforeExecute(thread, runnable);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
            }
        };
    }

    public static CommonThreadPoolExecutor getInstance() {
        return sInstance;
    }

    public ScheduledThreadPoolExecutor getExecutor() {
        return (mExecutor);
    }

    /**
     * 创建对外公去执行任务的方法
     */
    public void execute(Runnable r) {
        // ScheduledThreadPoolExecutor runs execute() tasks inside a future that is discarded here.
        // An exception from r is held in that future and is not printed.
        mExecutor.execute(r);
    }

}
