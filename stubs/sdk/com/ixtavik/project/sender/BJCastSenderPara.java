// Stand-in for the BJCast screen-mirroring sender SDK: the sender's settings given to init.
package com.ixtavik.project.sender;

public class BJCastSenderPara {
    public final String name;
    public final TranType tranType;
    public final PlayMode playMode;
    public final int frameRate;
    public final int bitrate;
    public final Resolution resolution;
    public final boolean debug;

    public BJCastSenderPara(String name, TranType tranType, PlayMode playMode, int frameRate,
                            int bitrate, Resolution resolution, boolean debug) {
        this.name = name;
        this.tranType = tranType;
        this.playMode = playMode;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.resolution = resolution;
        this.debug = debug;
    }
}
