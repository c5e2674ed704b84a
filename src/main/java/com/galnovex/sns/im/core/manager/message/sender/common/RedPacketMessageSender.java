package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * 红包消息发送器（type 9）：入库后在发送线程上发送
 */
public class RedPacketMessageSender extends CommMessageSender {
}
