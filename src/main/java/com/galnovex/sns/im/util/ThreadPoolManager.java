/*
 * Builds ThreadPoolExecutor instances with named threads, an unbounded FIFO queue, a rejection
 * handler that logs the pool's state, and optional hooks around each task. Both newThreadPool
 * overloads go through the private helper class. Its constructor assembles the executor and, when
 * a Callback is given, calls initEnd with the finished pool before the pool is returned. After
 * that, the same callback receives beforeExecuteCall and afterExecuteCall around every task. The
 * helper object only carries settings during construction, and callers keep just the executor.
 */
package com.galnovex.sns.im.util;

import android.text.TextUtils;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述：线程池管理器
 */
public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";

    /**
     * 获取线程池
     *
     * @param name
     * @param corePoolSize
     * @param maximumPoolSize
     * @return
     */
    public static ThreadPoolExecutor newThreadPool(final String name, final int corePoolSize, final int maximumPoolSize) {
        // Passing a null callback means no hooks are called at all, because every hook call is
        // guarded by a null check.
        return newThreadPool(name, corePoolSize, maximumPoolSize, null);
    }

    /**
     * 获取线程池
     *
     * @param name
     * @param corePoolSize
     * @param maximumPoolSize
     * @return
     */
    public static ThreadPoolExecutor newThreadPool(final String name, final int corePoolSize, final int maximumPoolSize, Callback callback) {
        return new InnerThreadPool(name, corePoolSize, maximumPoolSize, callback).getThreadPoolExecutor();
    }

    private static class InnerThreadPool {
        private final String mName;
        private final LinkedBlockingQueue<Runnable> mQueue;
        private final ThreadPoolExecutor mThreadPool;
        private final ThreadFactory mThreadFactory;
        /**
         * Idle threads above the core count end after 3 seconds; core threads are kept because
         * core timeout is not turned on here.
         */
        private final long mKeepAliveTime = 3;
        private Callback mCallback;

        public InnerThreadPool(String name, int corePoolSize, int maximumPoolSize, Callback callback) {
            mQueue = new LinkedBlockingQueue<>();
            // A null or empty name is replaced by "thread_pool_" followed by the current
            // millisecond time, so every pool still gets a thread-name prefix.
            mName = TextUtils.isEmpty(name) ? "thread_pool_" + System.currentTimeMillis() : name;
            this.mCallback = callback;
            mThreadFactory = new ThreadFactory() {
                // The counter starts at 1, so a pool named "upload" creates threads
                // "upload-thread_1", "upload-thread_2" and so on.
                private final AtomicInteger mCount = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, new StringBuffer(mName).append("-thread_").append(mCount.getAndIncrement()).toString());
                }
            };
            // The queue has no capacity limit, so an execute call queues the task instead of
            // adding threads beyond corePoolSize, and maximumPoolSize is in practice not reached.
            mThreadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS, mQueue, mThreadFactory, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    YYIMLogger.w(TAG, String.format("rejectedExecution, task reject, ThreadPool=%s, isShutdown=%s, isTerminated=%s, isTerminating=%s, allowsCoreThreadTimeOut=%s, " +
                                    "getActiveCount=%s, getCompletedTaskCount=%s, getTaskCount=%s, getPoolSize=%s, Queue.size=%s, " +
                                    "getLargestPoolSize=%s, getCorePoolSize=%s, getMaximumPoolSize=%s, Runnable=%s",
                            mName, mThreadPool.isShutdown(), mThreadPool.isTerminated(), mThreadPool.isTerminating(), mThreadPool.allowsCoreThreadTimeOut(),
                            mThreadPool.getActiveCount(), mThreadPool.getCompletedTaskCount(), mThreadPool.getTaskCount(), mThreadPool.getPoolSize(),
                            mThreadPool.getQueue() != null ? mThreadPool.getQueue().size() : -1, mThreadPool.getLargestPoolSize(), mThreadPool.getCorePoolSize()
                            , mThreadPool.getMaximumPoolSize(), r), true);
                    // With an unbounded queue, rejection mainly comes after shutdown, and then the
                    // task is only logged; otherwise the oldest queued task is discarded and r is
                    // submitted again.
                    if (!executor.isShutdown()) {
                        executor.getQueue().poll();
                        executor.submit(r);
                    }
                }
            }) {
                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    // The hook runs on the worker thread that just finished r, and t is the
                    // exception that ended it, or null.
                    super.afterExecute(r, t);
                    if (null != mCallback) {
                        mCallback.afterExecuteCall(r, t);
                    }
                }

                @Override
                protected void beforeExecute(Thread t, Runnable r) {
                    super.beforeExecute(t, r);
                    if (null != mCallback) {
                        mCallback.beforeExecuteCall(t, r);
                    }
                }
            };
            // Calling initEnd before the pool is returned lets the callback adjust the pool before
            // any caller can submit tasks to it.
            if (null != mCallback) {
                mCallback.initEnd(mThreadPool);
            }
        }

        public ThreadPoolExecutor getThreadPoolExecutor() {
            return mThreadPool;
        }
    }

    /**
     * An implementation must provide all three hooks; the two execute hooks run on pool worker
     * threads, not on the submitting thread.
     */
    public interface Callback {
        public void initEnd(ThreadPoolExecutor threadPool);

        public void beforeExecuteCall(Thread t, Runnable r);

        public void afterExecuteCall(Runnable r, Throwable t);
    }

}
