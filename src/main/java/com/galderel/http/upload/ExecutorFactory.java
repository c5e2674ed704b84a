/*
 * Builds the default parts of an UploadConfig: a fixed-size thread pool whose threads carry
 * numbered names and a given priority, the default HTTP requester and the default upload engine.
 */
package com.galderel.http.upload;

import com.galderel.http.upload.task.BaseTask;
import com.galderel.http.upload.task.SimpleTask;
import com.galderel.http.upload.executor.DefaultHttpRequester;
import com.galderel.http.upload.executor.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {
    public static ExecutorService createExecutor(int corePoolSize, int threadPriopity) {
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        NamedThreadFactory threadFactory = createThreadFactory(threadPriopity);
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // corePoolSize and extra tasks wait instead of being rejected. The 30 ms keep-alive only
        // applies to threads above the core size, and there are none.
        return new ThreadPoolExecutor(corePoolSize, corePoolSize, 30, TimeUnit.MILLISECONDS, queue, threadFactory);
    }

    public static TaskExecutor createHttpRequester() {
        return new DefaultHttpRequester();
    }

    public static BaseTask createUploadEngine() {
        return new SimpleTask();
    }

    private static NamedThreadFactory createThreadFactory(int threadPriopity) {
        return new NamedThreadFactory(threadPriopity);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each pool gets its own number in thread names such as
         * fileupload-2-thread-3.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private ThreadGroup group;
        private AtomicInteger threadNumber = new AtomicInteger(1);
        private String namePrefix;
        private int priority;

        public NamedThreadFactory(int threadPriopity) {
            priority = threadPriopity;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = "fileupload-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement());
            // setPriority throws IllegalArgumentException outside Thread.MIN_PRIORITY to
            // MAX_PRIORITY; UploadConfig.Builder clamps the value it passes in.
            t.setPriority(priority);

            // A new thread inherits daemon status from the thread that creates it, so this forces
            // pool threads to be non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

}
