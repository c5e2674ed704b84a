package com.galnovex.sns.im.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * 会话历史消息接口的返回：消息与对方已读到的版本；type 为请求的会话类型（chat、groupchat、pubaccountchat）
 */
public class YYMessageHistroy implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private long contactReadVersion;
    private List<MessageHistoryItem> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getContactReadVersion() {
        return contactReadVersion;
    }

    public void setContactReadVersion(long contactReadVersion) {
        this.contactReadVersion = contactReadVersion;
    }

    public List<MessageHistoryItem> getList() {
        return list;
    }

    public void setList(List<MessageHistoryItem> list) {
        this.list = list;
    }

    /**
     * 一条历史消息
     */
    public static class MessageHistoryItem implements Serializable {

        private String packetId;
        private String sender;
        private String receiver;
        private String mucid;
        private String content;
        private int contentType;
        private long ts;
        private long sessionVersion;
        private long version;
        private String revokeUser;

        public String getPacketId() {
            return packetId;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getMucid() {
            return mucid;
        }

        public void setMucid(String mucid) {
            this.mucid = mucid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public long getSessionVersion() {
            return sessionVersion;
        }

        public void setSessionVersion(long sessionVersion) {
            this.sessionVersion = sessionVersion;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public String getRevokeUser() {
            return revokeUser;
        }

        public void setRevokeUser(String revokeUser) {
            this.revokeUser = revokeUser;
        }
    }
}
