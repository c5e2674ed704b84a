// Stand-in for the Zhumu (瞩目) meeting SDK: the meeting the user is in (set when the meeting
// service enters one).
package com.suirui.zhumu;

public class ZHUMUInMeetingService {

    private String meetingNo;
    private String myName;
    private String domain;

    void enter(String meetingNo, String displayName, String domain) {
        this.meetingNo = meetingNo;
        this.myName = displayName;
        this.domain = domain;
    }

    /** The current meeting's number, or 0 outside a meeting. */
    public long getCurrentMeetingNumber() {
        return meetingNo == null ? 0 : Long.parseLong(meetingNo);
    }

    /** The name the user shows in the current meeting. */
    public String getMyUserName() {
        return myName;
    }

    public String getCurrentMeetingUrl() {
        return meetingNo == null ? "" : "https://" + domain + "/j/" + meetingNo;
    }
}
