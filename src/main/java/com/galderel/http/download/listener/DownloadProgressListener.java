package com.galderel.http.download.listener;

/**
 * Download progress listener (see ProgressListener).
 */
public interface DownloadProgressListener extends ProgressListener {
}
