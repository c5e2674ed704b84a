// Stand-in for the Zhumu (瞩目) meeting SDK: meeting preferences.
package com.suirui.zhumu;

public class ZHUMUMeetingSettingsHelper {

    private boolean autoConnectVoIP;
    private boolean muteMicrophone;

    public void setAutoConnectVoIPWhenJoinMeeting(boolean enable) {
        autoConnectVoIP = enable;
    }

    public boolean isAutoConnectVoIPWhenJoinMeetingEnabled() {
        return autoConnectVoIP;
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean mute) {
        muteMicrophone = mute;
    }

    public boolean isMuteMyMicrophoneWhenJoinMeetingEnabled() {
        return muteMicrophone;
    }
}
