package com.galderel.http.upload.listener;

import com.galderel.http.bean.HttpResult;
import com.galderel.http.upload.UploadInfo;

/**
 * Receives the upload data together with the final result of its task.
 */
public interface TaskResultCallback {
    /**
     * Called when upload has been competed.
     *
     * @param uploadInfo the object which contains upload data.
     * @param result     The result of upload task.
     */
    void onComplete(UploadInfo uploadInfo, HttpResult result);

}
