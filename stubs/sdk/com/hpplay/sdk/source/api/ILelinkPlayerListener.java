// Stand-in for the Lelink (hpplay) cast SDK: playing state reported by the cast receiver.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
