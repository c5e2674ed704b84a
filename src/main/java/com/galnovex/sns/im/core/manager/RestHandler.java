/*
 * Exposes the process-wide IM thread pool from IMThreadPoolExecutor and the Authorization header
 * name.
 */
package com.galnovex.sns.im.core.manager;

import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.concurrent.ExecutorService;

public class RestHandler {

    public static final String AUTHORIZATION = "Authorization";

    /**
     * 获取当前线程池实例
     *
     * @return ExecutorService
     */
    public ExecutorService getPool() {
        return IMThreadPoolExecutor.getInstance().getThreadPoolExecutor();
    }
}
