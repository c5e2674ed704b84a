package com.galnovex.sns.im.core.manager.deliver;

import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知类在线推送（category为NOTIFY）：以用户推送广播转给通知页面刷新。
 */
public class NotifyHandler {

    private static final String TAG = "NotifyHandler";

    public void processBatchNotice(UserOnlineDeliverPacket packet) {
        Map<String, Object> attributes = packet.getAttributes();
        if (attributes == null) {
            return;
        }
        YYIMLogger.d(TAG, "deliver " + packet.getCategory());
        YYIMDBNotifier.getInstance().notifyUserDeliver(packet.getCategory(), new HashMap<>(attributes));
    }
}
