package com.draveto.summer.yuc.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A thread pool built by ThreadPoolHelp.Builder (cached: grows as needed, reuses idle threads).
 */
public class ThreadPoolHelp {
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    private final ExecutorService executor;

    private ThreadPoolHelp(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static class Builder {
        private final ExecutorService executor;

        private Builder(ExecutorService executor) {
            this.executor = executor;
        }

        /**
         * The process-wide cached pool.
         */
        public static Builder cached() {
            return new Builder(CACHED);
        }

        public ThreadPoolHelp builder() {
            return new ThreadPoolHelp(executor);
        }
    }
}
