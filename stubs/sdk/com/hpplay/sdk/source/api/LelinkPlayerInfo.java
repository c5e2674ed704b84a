// Stand-in for the Lelink (hpplay) cast SDK: what the player casts (mirror of an Activity) and to which receiver.
package com.hpplay.sdk.source.api;

import android.app.Activity;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {

    private int type;
    private Activity activity;
    private LelinkServiceInfo lelinkServiceInfo;
    private boolean mirrorAudioEnable;
    private int resolutionLevel;
    private int bitRateLevel;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
    }

    public boolean isMirrorAudioEnable() {
        return mirrorAudioEnable;
    }

    public void setMirrorAudioEnable(boolean mirrorAudioEnable) {
        this.mirrorAudioEnable = mirrorAudioEnable;
    }

    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }

    public int getBitRateLevel() {
        return bitRateLevel;
    }

    public void setBitRateLevel(int bitRateLevel) {
        this.bitRateLevel = bitRateLevel;
    }
}
