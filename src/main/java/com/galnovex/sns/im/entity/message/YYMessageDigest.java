package com.galnovex.sns.im.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * 最近会话摘要接口的返回：每个会话的最后一条消息与已读版本
 */
public class YYMessageDigest implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ts;
    private long personalVersion;
    private List<MessageItem> list;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getPersonalVersion() {
        return personalVersion;
    }

    public void setPersonalVersion(long personalVersion) {
        this.personalVersion = personalVersion;
    }

    public List<MessageItem> getList() {
        return list;
    }

    public void setList(List<MessageItem> list) {
        this.list = list;
    }

    /**
     * 一个会话：state 为 remove 表示会话已删除；lastMessage 为最后一条消息的 json
     */
    public static class MessageItem implements Serializable {

        private String jid;
        private String state;
        private String lastMessage;
        private long sessionVersion;
        private long readedVersion;
        private long contactReadedVersion;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(String lastMessage) {
            this.lastMessage = lastMessage;
        }

        public long getSessionVersion() {
            return sessionVersion;
        }

        public void setSessionVersion(long sessionVersion) {
            this.sessionVersion = sessionVersion;
        }

        public long getReadedVersion() {
            return readedVersion;
        }

        public void setReadedVersion(long readedVersion) {
            this.readedVersion = readedVersion;
        }

        public long getContactReadedVersion() {
            return contactReadedVersion;
        }

        public void setContactReadedVersion(long contactReadedVersion) {
            this.contactReadedVersion = contactReadedVersion;
        }
    }
}
