package com.galnovex.sns.im.entity.content;

import java.io.Serializable;

/**
 * 会议公共号推送的会议记录
 */
public class YYVoipPubAccountContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContentEntity content;

    public ContentEntity getContent() {
        return content;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    /**
     * 会议记录
     */
    public static class ContentEntity implements Serializable {

        private String chatGroupId;
        private String userId;
        private String channelId;
        private String topic;
        private String operator;
        private String type;
        private long messageDate;
        private long createTime;

        public String getChatGroupId() {
            return chatGroupId;
        }

        public void setChatGroupId(String chatGroupId) {
            this.chatGroupId = chatGroupId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(long messageDate) {
            this.messageDate = messageDate;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
