// Stand-in for the BJCast screen-mirroring sender SDK (native library, not on Maven Central): the
// module that sends encoded media to the receiver. It has no transport, so frames are dropped.
package com.ixtavik.project.ctrl;

public class BJCastModule {
    private static final BJCastModule INSTANCE = new BJCastModule();

    public static BJCastModule getInstance() {
        return INSTANCE;
    }

    /** Sends one encoded video frame (pts in 90 kHz units); returns -1: no receiver is connected. */
    public int sendVideo(byte[] data, int length, long pts) {
        return -1;
    }
}
