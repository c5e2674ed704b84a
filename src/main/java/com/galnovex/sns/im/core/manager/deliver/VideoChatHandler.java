package com.galnovex.sns.im.core.manager.deliver;

import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频/语音通话的在线推送（category为videoCall）。属性：
 * type（invite、created、busy、keep、received、reject、cancel、multi_created），
 * meetingId、senderId、receiverId、mediaType（audio/video）、senderType、accountName。
 * invite为来电，交给IESNApiProvider.startVideoChat打开通话界面；其余以"video_chat_"+type的广播
 * 通知通话界面，广播带meetingId、senderId、receiverId、accountName、senderType。
 */
public class VideoChatHandler {

    private static final String TAG = "VideoChatHandler";

    /**
     * 会议id -> 是否进行中
     */
    private static final HashMap<String, Boolean> meetingStatus = new HashMap<>();

    public static HashMap<String, Boolean> getMeetingStatus() {
        return meetingStatus;
    }

    public void processVideoChatNotice(UserOnlineDeliverPacket packet) {
        Map<String, Object> attributes = packet.getAttributes();
        if (attributes == null) {
            return;
        }
        String type = value(attributes, "type");
        String meetingId = value(attributes, "meetingId");
        String senderId = value(attributes, "senderId");
        String receiverId = value(attributes, "receiverId");
        String senderType = value(attributes, "senderType");
        YYIMLogger.d(TAG, "video chat notice " + type + " meeting " + meetingId);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if ("invite".equals(type)) {
            if (!TextUtils.isEmpty(meetingId)) {
                meetingStatus.put(meetingId, true);
            }
            YYIMProviderHandler.getInstance().getEsnApiProvider()
                    .startVideoChat(senderId, receiverId, value(attributes, "mediaType"), meetingId, senderType);
            return;
        }
        if (("created".equals(type) || "cancel".equals(type)) && !TextUtils.isEmpty(meetingId)) {
            meetingStatus.put(meetingId, "created".equals(type)); // withdrawn: a call screen that opens for it only now closes
        }
        Intent intent = new Intent("video_chat_" + type);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("senderId", senderId);
        intent.putExtra("receiverId", receiverId);
        intent.putExtra("accountName", value(attributes, "accountName"));
        intent.putExtra("senderType", senderType);
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    private static String value(Map<String, Object> attributes, String key) {
        Object value = attributes.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
