package com.galderel.http.download.listener;

/**
 * Download progress listener (see ProgressListener).
 */
public interface OnProgressUpdateListener extends ProgressListener {
}
