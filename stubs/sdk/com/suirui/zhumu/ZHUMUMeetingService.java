// Stand-in for the Zhumu (瞩目) meeting SDK: joins and starts meetings. Without the initialized
// SDK and its meeting servers, each request is refused with ZHUMUSdk.ERROR_NOT_INITIALIZED and the
// listeners hear MEETING_STATUS_FAILED.
package com.suirui.zhumu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

public class ZHUMUMeetingService {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ZHUMUMeetingServiceListener> listeners = new ArrayList<>();

    public void addListener(ZHUMUMeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ZHUMUMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return MeetingStatus.MEETING_STATUS_IDLE;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, ZHUMUJoinMeetingOptions options) {
        return refuse();
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo,
                            String displayName, ZHUMUStartMeetingOptions options) {
        return refuse();
    }

    private int refuse() {
        handler.post(() -> {
            for (ZHUMUMeetingServiceListener l : new ArrayList<>(listeners)) {
                l.onMeetingStatusChanged(MeetingStatus.MEETING_STATUS_FAILED, ZHUMUSdk.ERROR_NOT_INITIALIZED, 0);
            }
        });
        return ZHUMUSdk.ERROR_NOT_INITIALIZED;
    }
}
