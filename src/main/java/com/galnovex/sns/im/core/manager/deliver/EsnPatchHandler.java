package com.galnovex.sns.im.core.manager.deliver;

import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动端批量事件的在线推送（category为ESN_MOBILE_EVENT）：以用户推送广播转给关心这些事件的页面。
 */
public class EsnPatchHandler {

    private static final String TAG = "EsnPatchHandler";

    public void processBatchNotice(UserOnlineDeliverPacket packet) {
        Map<String, Object> attributes = packet.getAttributes();
        if (attributes == null) {
            return;
        }
        YYIMLogger.d(TAG, "deliver " + packet.getCategory());
        YYIMDBNotifier.getInstance().notifyUserDeliver(packet.getCategory(), new HashMap<>(attributes));
    }
}
