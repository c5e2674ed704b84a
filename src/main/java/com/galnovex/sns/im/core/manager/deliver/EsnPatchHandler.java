package com.galnovex.sns.im.core.manager.deliver;

import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.provider.IESNApiProvider;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动端批量事件的在线推送（category为ESN_MOBILE_EVENT）：以用户推送广播转给关心这些事件的页面；
 * 推送是本端启动批量请求（BootRequestManager，thread）的结果时，其各事件（events：事件名 -> 参数）交给注册的事件处理。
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
        IESNApiProvider provider = YYIMProviderHandler.getInstance().getEsnApiProvider();
        Object thread = attributes.get("thread");
        if (provider != null && thread != null && provider.batchUpdateContains(thread.toString()) && attributes.get("events") instanceof Map) {
            for (Map.Entry<String, Object> event : ((Map<String, Object>) attributes.get("events")).entrySet()) {
                provider.fireBatchEvent(event.getKey(), event.getValue() instanceof Map ? (Map<String, Object>) event.getValue() : null);
            }
        }
    }
}
