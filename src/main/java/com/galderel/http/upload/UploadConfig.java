/*
 * Immutable upload settings built through Builder: the executor, the HTTP requester and the upload
 * engine. build() fills any of these left unset with ExecutorFactory defaults, so a built config
 * never holds a null executor, requester or engine.
 */
package com.galderel.http.upload;

import android.content.Context;
import android.util.Log;

import com.galderel.http.upload.task.BaseTask;
import com.galderel.http.upload.executor.TaskExecutor;

import java.util.concurrent.Executor;

public class UploadConfig {
    private final Context context;
    /**
     * threadPool
     */
    private final Executor executor;
    /**
     * 是否是自定义线程池
     */
    private final boolean customExecutor;
    /**
     * 请求HTTP服务器执行器
     */
    private final TaskExecutor httpRequester;

    /**
     * 文件上传引擎
     */
    private final BaseTask uploadEngine;

    private UploadConfig(Builder builder) {
        this.context = builder.context;
        this.executor = builder.executor;
        this.customExecutor = builder.customExecutor;
        this.httpRequester = builder.httpRequester;
        this.uploadEngine = builder.uploadEngine;
    }

    public Executor getExecutor() {
        return executor;
    }

    public TaskExecutor getHttpRequester() {
        return httpRequester;
    }

    public static class Builder {
        private Context context;
        private Executor executor;
        /**
         * Pool size and priority only shape the pool that build() creates when no executor was
         * supplied.
         */
        private int corePoolSize = 3; // default
        private int threadPriority = 4;

        /**
         * 是否是自定义线程池
         */
        private boolean customExecutor;
        /**
         * 请求HTTP服务器执行器
         */
        private TaskExecutor httpRequester;

        /**
         * 文件上传引擎
         */
        private BaseTask uploadEngine;

        /**
         * Keeps the application context rather than the one passed in; a null context throws here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setCorePoolSize(int corePoolSize) {
            // The warning only fires when setExecutor was called earlier. If the calls come in the
            // other order, build() still ignores the value but logs nothing.
            if(executor != null) {
                Log.d("FileUploadConfiguration", "Call this no use because taskExecutor is not null.");
            }
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setThreadPriority(int threadPriority) {
            if (executor != null) {
                Log.d("FileUploadConfiguration", "Call this no use because taskExecutor is not null.");
            }
            // Clamps into the range Thread accepts: 0 becomes 1, 12 becomes 10, and 4 stays 4.
            if (threadPriority < Thread.MIN_PRIORITY) {
                this.threadPriority = Thread.MIN_PRIORITY;
            } else {
                if (threadPriority > Thread.MAX_PRIORITY) {
                    this.threadPriority = Thread.MAX_PRIORITY;
                } else {
                    this.threadPriority = threadPriority;
                }
            }
            return this;
        }

        public Builder setHttpRequester(TaskExecutor httpRequester) {
            this.httpRequester = httpRequester;
            return this;
        }

        public UploadConfig build() {
            applyDefaultSetting();
            return new UploadConfig(this);
        }

        /**
         * A supplied executor is flagged as custom and used as it is, and a pool is created only
         * when none was set. The Builder has no setter for the upload engine, so the engine is
         * always the ExecutorFactory default.
         */
        private void applyDefaultSetting() {
            if (executor == null) {
                executor = ExecutorFactory.createExecutor(corePoolSize, threadPriority);
            } else {
                customExecutor = true;
            }

            if (httpRequester == null) {
                httpRequester = ExecutorFactory.createHttpRequester();
            }

            if (uploadEngine == null) {
                uploadEngine = ExecutorFactory.createUploadEngine();
            }
        }
    }

}
