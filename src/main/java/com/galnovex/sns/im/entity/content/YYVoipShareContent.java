package com.galnovex.sns.im.entity.content;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.entity.YYUser;
import java.io.Serializable;

/**
 * 分享到会话的会议（网络会议、直播）
 */
public class YYVoipShareContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContentEntity content;

    private transient YYUser yyUser;

    /**
     * 会议发起人（显示用，不随消息发送）
     */
    @JSONField(serialize = false)
    public YYUser getYyUser() {
        return yyUser;
    }

    public void setYyUser(YYUser yyUser) {
        this.yyUser = yyUser;
    }

    public ContentEntity getContent() {
        return content;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    /**
     * 会议信息
     */
    public static class ContentEntity implements Serializable {

        private String topic;
        private String channelId;
        private String conferenceType;
        private String operator;
        private long createTime;
        private int messageType;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getConferenceType() {
            return conferenceType;
        }

        public void setConferenceType(String conferenceType) {
            this.conferenceType = conferenceType;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }
    }
}
