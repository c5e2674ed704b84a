// Stand-in for the BJCast screen-mirroring sender SDK: how the receiver buffers the stream.
package com.ixtavik.project.sender;

public enum PlayMode {
    REALTIME, NORMAL, MEDIA
}
