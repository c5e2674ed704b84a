package com.galnovex.sns.im.core.manager.relay;

import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;

/**
 * 接龙消息的识别：接龙是一条业务消息，其业务实体的extend_type为{@link #EXTEND_TYPE}，
 * 接龙数据（标题、示例、接龙列表等）在业务实体的customData里，见RelayHandler
 */
public class RelayManager {

    /**
     * 接龙消息的业务扩展类型
     */
    public static final String EXTEND_TYPE = "solitaireMessage";

    public static boolean isRelay(YYMessage message) {
        return message != null && isRelay(message.getChatContent());
    }

    public static boolean isRelay(YYMessageContent content) {
        return content != null && isRelay(content.getYyAppBusinessEntity());
    }

    public static boolean isRelay(YYAppBusinessEntity entity) {
        return entity != null && EXTEND_TYPE.equals(entity.getExtend_type());
    }
}
