// Stand-in for the Linphone SIP SDK: media parameters of a call (video, low bandwidth, audio kbit/s).
package org.linphone.core;

public class LinphoneCallParams {

    private boolean videoEnabled;
    private boolean lowBandwidth;
    private int audioBandwidth;

    public LinphoneCallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    LinphoneCallParams copy() {
        LinphoneCallParams copy = new LinphoneCallParams(videoEnabled);
        copy.lowBandwidth = lowBandwidth;
        copy.audioBandwidth = audioBandwidth;
        return copy;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void enableLowBandwidth(boolean enable) {
        lowBandwidth = enable;
    }

    public boolean isLowBandwidthEnabled() {
        return lowBandwidth;
    }

    public void setAudioBandwidth(int value) {
        audioBandwidth = value;
    }

    public int getAudioBandwidth() {
        return audioBandwidth;
    }
}
