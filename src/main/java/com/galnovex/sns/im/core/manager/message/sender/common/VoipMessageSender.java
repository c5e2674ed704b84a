package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * 音视频通话消息发送器（type 2048）：入库后在发送线程上发送
 */
public class VoipMessageSender extends CommMessageSender {
}
