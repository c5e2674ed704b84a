// Stand-in for the Lelink (hpplay) cast SDK. Connecting and mirroring need the SDK's cast service
// on a real receiver, which is not available here: connect reports a disconnect (CONNECT_FAILED)
// and start reports an error (PLAY_FAILED); stop reports onStop.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayer {

    public static final int CONNECT_FAILED = -1;
    public static final int PLAY_FAILED = -1;

    private final Context context;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkPlayerInfo dataSource;

    public LelinkPlayer(Context context) {
        this.context = context;
    }

    public void setConnectListener(IConnectListener listener) {
        this.connectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        this.playerListener = listener;
    }

    public void setDataSource(LelinkPlayerInfo info) {
        this.dataSource = info;
    }

    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onDisconnect(info, CONNECT_FAILED, 0);
        }
    }

    // No connection is ever made here (connect always fails), so there is none to end.
    public void disConnect(LelinkServiceInfo info) {
    }

    public void start() {
        if (playerListener != null) {
            playerListener.onError(PLAY_FAILED, 0);
        }
    }

    public void stop() {
        if (playerListener != null) {
            playerListener.onStop();
        }
    }
}
