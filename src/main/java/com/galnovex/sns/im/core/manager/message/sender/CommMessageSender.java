/*
 * Sends messages that carry no file. The message is built from the content and the target id and
 * written to the database. The network send is then queued on the shared single-thread executor,
 * so these sends run one after another in the order they were queued.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;

/**
 * description: 非媒体消息发送器(文本，发红包，点赞等)
 */
public class CommMessageSender extends MessageSender {

    @Override
    protected void buildMessage(final String messageId, final YYMessageContent msgContent, final String id, YYIMCallBack yyimCallBack) {
        // Invalid input leaves the message null, which makes check() fail and send() report an
        // error.
        if (msgContent == null || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(id)) {
            return;
        }
        setYyimCallBack(yyimCallBack);
        setMessage(YYMessage.buildSendMessage(messageId, msgContent, id));
    }

    @Override
    protected void processSendMessage() {
        YYIMChatDBUtil.addMessageToDB(getMessage());
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendMessage();
            }
        });
    }

    @Override
    protected void processResendMessage() {
        YYIMChatDBUtil.updateMessageState(getMessage().getPid(), 0);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendMessage();
            }
        });
    }
}
