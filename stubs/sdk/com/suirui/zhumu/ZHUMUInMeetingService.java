// Stand-in for the Zhumu (瞩目) meeting SDK: the meeting the user is in (never one here).
package com.suirui.zhumu;

public class ZHUMUInMeetingService {

    public String getCurrentMeetingUrl() {
        return "";
    }
}
