package com.galnovex.sns.im.core.manager.deliver;

import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 空间（YouZone）通知的在线推送（category为YouZoneNotice）：以用户推送广播转给空间页面刷新提醒。
 */
public class YouZoneNoticeHandler {

    private static final String TAG = "YouZoneNoticeHandler";

    public void processYouZoneNotice(UserOnlineDeliverPacket packet) {
        Map<String, Object> attributes = packet.getAttributes();
        if (attributes == null) {
            return;
        }
        YYIMLogger.d(TAG, "deliver " + packet.getCategory());
        YYIMDBNotifier.getInstance().notifyUserDeliver(packet.getCategory(), new HashMap<>(attributes));
    }
}
