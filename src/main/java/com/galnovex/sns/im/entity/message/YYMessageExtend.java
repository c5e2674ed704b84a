/*
 * Extra data attached to a message: an optional reply target and a notify message id. The
 * @JSONField name makes fastjson read and write the reply under reply_message instead of
 * replyMessage. notifyId keeps its Java field name.
 */
package com.galnovex.sns.im.entity.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.entity.BaseEntity;

/**
 * <p>Class: YYMessageExtend</p>
 * <p>Description: 消息扩展类</p>
 */
public class YYMessageExtend extends BaseEntity {

    public static final String REPLY_MESSAGE = "reply_message";

    @JSONField(name = REPLY_MESSAGE)
    private YYReplyMessage replyMessage;
    /** 通知的消息Id */
    private String notifyId;

    public YYReplyMessage getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(YYReplyMessage replyMessage) {
        this.replyMessage = replyMessage;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }
}
