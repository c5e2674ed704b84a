/*
 * Callback receiving the downloaded byte count, file size, int progress and the affected
 * DownLoadData.
 */
package com.galderel.http.upload.listener;

import com.galderel.http.download.DownLoadData;

/**
 * 下载进度监听接口
 */
public interface DownloadProgressListener {
    void onProgress(long downloadCount, long fileSize, int progress, DownLoadData downLoadData);
}
