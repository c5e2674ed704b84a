package com.galnovex.sns.im.core.manager.message.sender.media;

import android.text.TextUtils;

import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;

/**
 * 位置消息发送器（type 128）：有地图截图时先上传截图再发送，没有截图时直接发送
 */
public class LocationMessageSender extends MediaMessageSender {

    @Override
    protected void uploadAndSendMessage() {
        if (TextUtils.isEmpty(getMessage().getRes_local())) {
            sendMessage();
            return;
        }
        super.uploadAndSendMessage();
    }
}
