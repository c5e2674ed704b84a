/*
 * Plain int codes for a download's lifecycle: not started, running, paused, done.
 */
package com.galderel.http.download;

public class DownloadStatus {
    public static int STATE_NONE = 0;           //未下载状态
    public static int STATE_RUNNING = 1;        //下载中
    public static int STATE_PAUSED = 2;         //暂停下载
    public static int STATE_DONE = 3;        //下载完成
}
