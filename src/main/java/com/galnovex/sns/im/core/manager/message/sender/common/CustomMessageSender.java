package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * 自定义消息发送器（type 512）：入库后在发送线程上发送
 */
public class CustomMessageSender extends CommMessageSender {
}
