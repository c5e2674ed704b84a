package com.galnovex.sns.im.core.manager.message.sender.media;

import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;

/**
 * 语音消息发送器（type 64）：复制到应用内、入库、上传后发送
 */
public class AudioMessageSender extends MediaMessageSender {
}
