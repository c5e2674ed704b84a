/*
 * Video send path: create only marks the handle non-zero, send rescales pts and hands frames to
 * BJCastModule, and destroy clears the handle.
 */
package com.ixtavik.project.media;

import com.ixtavik.project.ctrl.BJCastModule;

/**
 * 多媒体会话
 */
public class MediaSession {

    private long jniHandle = 0;
    public boolean create(MediaStreamInfo videoInfo, MediaStreamInfo audioInfo) {
        //句柄直接置为1，总是创建成功
        jniHandle = 1;
        return jniHandle != 0;
    }

    public void send(byte[] data, int length, long pts) {
        // Integer scaling by 9/100: 1,000,000 becomes 90,000, and values below 12 become 0.
        pts = pts * 9 / 100;
        BJCastModule.getInstance().sendVideo(data, length, pts);

    }

    public void sendAudio(byte[] data, int length, long pts) {
        long jniHandle2 = this.jniHandle;
    }

    public void destroy() {
        if (jniHandle != 0) {
            jniHandle = 0;

        }
    }

}
