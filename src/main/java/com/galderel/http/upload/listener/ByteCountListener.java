package com.galderel.http.upload.listener;

/**
 * byte count listener
 */
public interface ByteCountListener {
    /**
     * update bytes count while sent or downloading
     *
     * @param bytesRead    count of bytes read or sent
     * @param contentLength total size of file
     */
    void update(long bytesRead, long contentLength);
}
