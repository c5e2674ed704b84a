package com.galnovex.sns.im.core.manager.message.sender.media;

import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;

/**
 * 图片消息发送器（type 8）：复制到应用内、入库、上传后发送
 */
public class ImageMessageSender extends MediaMessageSender {
}
