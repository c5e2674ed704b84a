// Stand-in for the BJCast screen-mirroring sender SDK: what the sender reports to the app.
package com.ixtavik.project.sender;

public interface BJCastSenderListener {
    void onDiscoverRender(BJCastRender remoteInfo);

    void onLostRender(BJCastRender remoteInfo);

    /** trptype: the transport tried (TranType ordinal). */
    void onCreateCtrlSessionFailed(int trptype);

    void onCaptureStop();

    void onNotifyFullScreenStatus(int isFull);
}
