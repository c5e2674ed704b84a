/*
 * Holds one process-wide ThreadPoolExecutor, created through ThreadPoolManager with hook callbacks
 * that do nothing, and either hands it out or runs tasks on it.
 */
package com.galnovex.chaoke.base.esn.http;

import com.galnovex.sns.im.util.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 所有Http使用的线程池
 */
public class HttpThreadPoolExecutor {
    private static final String TAG = "HttpThreadPoolExecutor";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes scale with processor count: with 8 processors the core size is 8/2+1 = 5 and the
     * maximum is 8+1 = 9, while a count of zero or less falls back to 4 and 8.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT <= 0 ? 4: (CPU_COUNT / 2 + 1);
    private static final int MAX_POOL_SIZE = CPU_COUNT <= 0 ? 8: (CPU_COUNT + 1);

    private ThreadPoolExecutor mThreadPool = ThreadPoolManager.newThreadPool(HttpThreadPoolExecutor.class.getSimpleName(), CORE_POOL_SIZE, MAX_POOL_SIZE,
            new ThreadPoolManager.Callback() {
                @Override
                public void initEnd(ThreadPoolExecutor threadPoolExecutor) {
                }

                @Override
                public void beforeExecuteCall(Thread thread, Runnable runnable) {
                }

                @Override
                public void afterExecuteCall(Runnable runnable, Throwable throwable) {
                }
            });

    /**
     * Static fields initialise in textual order, so this must stay below the size constants, which
     * the pool built during construction reads.
     */
    private volatile static HttpThreadPoolExecutor sInstance = new HttpThreadPoolExecutor();

    private HttpThreadPoolExecutor() {

    }

    public static HttpThreadPoolExecutor getInstance() {
        return sInstance;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mThreadPool;
    }

    public void execute(Runnable command) {
        mThreadPool.execute(command);
    }
}
