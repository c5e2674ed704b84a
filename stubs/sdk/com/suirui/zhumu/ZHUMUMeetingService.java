// Stand-in for the Zhumu (瞩目) meeting SDK: joins and starts meetings. With the SDK initialized, a
// request with a meeting number enters that meeting (listeners hear MEETING_STATUS_CONNECTING, then
// MEETING_STATUS_INMEETING); otherwise it is refused with ZHUMUSdk.ERROR_NOT_INITIALIZED and the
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

    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, ZHUMUJoinMeetingOptions options) {
        return enter(params == null ? null : params.meetingNo, params == null ? null : params.displayName);
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo,
                            String displayName, ZHUMUStartMeetingOptions options) {
        return enter(meetingNo, displayName);
    }

    private int enter(String meetingNo, String displayName) {
        if (!ZHUMUSdk.getInstance().isInitialized() || meetingNo == null || meetingNo.isEmpty()) {
            return refuse();
        }
        ZHUMUSdk.getInstance().getInMeetingService().enter(meetingNo, displayName, ZHUMUSdk.getInstance().getDomain());
        notifyStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        notifyStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        return ZHUMUSdk.SUCCESS;
    }

    private void notifyStatus(final MeetingStatus next) {
        handler.post(() -> {
            status = next;
            for (ZHUMUMeetingServiceListener l : new ArrayList<>(listeners)) {
                l.onMeetingStatusChanged(next, ZHUMUSdk.SUCCESS, 0);
            }
        });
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
