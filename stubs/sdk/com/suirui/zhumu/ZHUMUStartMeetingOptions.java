// Stand-in for the Zhumu (瞩目) meeting SDK: options for starting a meeting.
package com.suirui.zhumu;

public class ZHUMUStartMeetingOptions {

    public boolean no_disconnect_audio;
    public boolean no_audio;
    public boolean no_video;
    public int invite_options;
}
