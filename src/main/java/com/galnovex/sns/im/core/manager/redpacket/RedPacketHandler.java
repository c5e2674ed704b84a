package com.galnovex.sns.im.core.manager.redpacket;

import com.galnovex.sns.im.core.manager.PacketHandler;

/**
 * 红包消息通知：红包本身以type 9的聊天消息到达，由MessageHandler入库；
 * 拆红包的通知走REST（YYIMChatManager.sendRedPacketNotify）。这里不订阅额外的包，扩展使用。
 */
public class RedPacketHandler extends PacketHandler {

    @Override
    public void monitor() {
    }

    @Override
    public void cancelMonitor() {
    }
}
