/*
 * Abstract pair of operations on an UploadInfo: execute takes a byte-count listener and an
 * HttpCallback, while cancel takes only the UploadInfo.
 */
package com.galderel.http.upload.executor;

import com.galderel.http.bean.HttpCallback;
import com.galderel.http.upload.UploadInfo;
import com.galderel.http.upload.listener.ByteCountListener;

/**
 * TaskExecutor
 */
public abstract class TaskExecutor {
    public abstract void cancel(UploadInfo uploadInfo);

    public abstract void execute(UploadInfo uploadInfo, ByteCountListener listener, HttpCallback callback);
}
