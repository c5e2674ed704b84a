// Stand-in for the Zhumu (瞩目) meeting SDK: told each change of the meeting state.
package com.suirui.zhumu;

import us.zoom.sdk.MeetingStatus;

public interface ZHUMUMeetingServiceListener {

    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
