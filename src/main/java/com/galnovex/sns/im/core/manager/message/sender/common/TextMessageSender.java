package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * 文本消息发送器（type 2）：入库后在发送线程上发送
 */
public class TextMessageSender extends CommMessageSender {
}
