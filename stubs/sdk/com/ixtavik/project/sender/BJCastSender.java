// Stand-in for the BJCast screen-mirroring sender SDK (native library, not on Maven Central). It keeps
// the stream settings, but has no transport: a control session is never created, so no screen is
// mirrored.
package com.ixtavik.project.sender;

import android.content.Context;
import android.media.projection.MediaProjection;

public class BJCastSender {
    private static final BJCastSender INSTANCE = new BJCastSender();

    private int bitrate;
    private Resolution resolution;
    private TranType tranType;
    private PlayMode playMode;
    private boolean shareSession = false;
    private BJCastSenderListener listener;
    private BJCastSenderPara para;

    public static BJCastSender getInstance() {
        return INSTANCE;
    }

    /** Keeps the listener and settings; the settings also become the stream settings. */
    public boolean init(Context context, BJCastSenderListener listener, BJCastSenderPara para) {
        this.listener = listener;
        this.para = para;
        this.tranType = para.tranType;
        this.playMode = para.playMode;
        this.bitrate = para.bitrate;
        this.resolution = para.resolution;
        return true;
    }

    /** Looks for receivers on the local network of localIp; without a transport none is found. */
    public void discoverRender(String localIp) {
    }

    public void setConfBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public void setTranType(TranType tranType) {
        this.tranType = tranType;
    }

    public void setPlayerMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * Asks the receiver at dest:port to start a mirroring session. Without a transport this fails:
     * returns -1, no session exists, and the listener hears onCreateCtrlSessionFailed.
     */
    public int createCtrlSession(String dest, int port, String deviceName, MediaProjection projection, String token) {
        shareSession = false;
        if (listener != null) {
            listener.onCreateCtrlSessionFailed(tranType == null ? 0 : tranType.ordinal());
        }
        return -1;
    }

    /** Tells the receiver the sender's orientation (3 portrait, 4 landscape); needs a session. */
    public int modifyCtrlSession(int orientation) {
        return shareSession ? 0 : -1;
    }

    public boolean haveShareSession() {
        return shareSession;
    }

    public void destroyCtrlSession() {
        shareSession = false;
    }

    public void uninit() {
        shareSession = false;
    }
}
