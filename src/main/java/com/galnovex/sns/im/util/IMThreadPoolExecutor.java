/*
 * Provides one process-wide worker pool for IM tasks. The pool is built by
 * ThreadPoolManager.newThreadPool when the class loads, and its size comes from the CPU count.
 * Callers submit work through execute or take the raw executor to use directly.
 */
package com.galnovex.sns.im.util;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 统一的IM 线程池管理
 *
 */
public class IMThreadPoolExecutor {

    private final static String TAG = "IMThreadPoolExecutor";

    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors the core size is 5 and the maximum is 9. A count of zero or less falls
     * back to 4 and 8.
     */
    private final static int CORE_POOL_SIZE = CPU_COUNT <= 0 ? 4 : (CPU_COUNT / 2 + 1);
    private final static int MAX_POOL_SIZE = CPU_COUNT <= 0 ? 8 : (CPU_COUNT + 1);

    private ThreadPoolExecutor mThreadPool;

    /**
     * Created when the class initialises, so getInstance needs no locking or null check.
     */
    private static volatile IMThreadPoolExecutor sInstance = new IMThreadPoolExecutor();

    public static IMThreadPoolExecutor getInstance() {
        return sInstance;
    }

    private IMThreadPoolExecutor() {
        // Every callback hook is left empty, so the pool adds no work at start-up or around each
        // task.
        mThreadPool = ThreadPoolManager.newThreadPool(TAG, CORE_POOL_SIZE, MAX_POOL_SIZE, new ThreadPoolManager.Callback() {
            @Override
            public void initEnd(ThreadPoolExecutor threadPool) {

            }

            @Override
            public void beforeExecuteCall(Thread t, Runnable r) {

            }

            @Override
            public void afterExecuteCall(Runnable r, Throwable t) {

            }
        });
    }

    public ThreadPoolExecutor getThreadPoolExecutor(){
        return mThreadPool;
    }

    public void execute(Runnable runnable){
        mThreadPool.execute(runnable);
    }
}
