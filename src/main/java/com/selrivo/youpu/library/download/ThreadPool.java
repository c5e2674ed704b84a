package com.selrivo.youpu.library.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文档库读写本地记录、扫描文件用的后台线程池
 */
public class ThreadPool {

    private static volatile ThreadPool instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void runTask(Runnable task) {
        executor.execute(task);
    }
}
