package com.ixtavik.project.media;

/**
 * What ScreenCapture reports: each encoded video frame, and the end of the capture.
 */
public interface ScreenCaptureCallback {
    /** pts is in microseconds since the first frame sent. */
    void onVideoCaptured(byte[] data, int length, long pts);

    void onCaptureStop();
}
