/*
 * Groups the View and Presenter interfaces of the video chat screen. The presenter starts, joins,
 * receives, rejects, cancels and finishes calls, reports a busy peer, and sends or stops heartbeat
 * packets per team. The view is told when starting a chat fails or when the other side runs an
 * older version.
 */
package com.galnovex.sns.im.activity.videochat;

import com.galnovex.sns.im.core.YYIMCallBack;

public class IVideoChatContract {


    interface View {
        void onStartChatError();

        void onOtherSideLowVersion();

    }

    interface Presenter {
        void startZHUMUVideoChat(String chatId, String fromUserId, String toUserId);

        void joinZHUMUVideoChat(String chatId, String fromUserId);

        void receiveChat(String chatId, String fromUserId, String fromDeviceId, String teamId, YYIMCallBack yyimCallBack);

        void rejectChat(String chatId, String fromUserId, String toUserId, String groupId);

        void startVideoChat(String chatId, String fromUserId, String toUserId);

        void cancelChat(String chatId, String fromUserId, String toUserId);

        void finishChat(String chatId);

        void otherSideBusy(String chatId, String fromUserId, String toUserId);

        void sendHeatBeatPacket(String teamId, String fromUserId, String toUserId);

        void stopHeatBeatPacket(String teamId);
    }
}
