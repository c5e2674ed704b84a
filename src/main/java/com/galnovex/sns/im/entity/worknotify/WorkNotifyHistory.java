package com.galnovex.sns.im.entity.worknotify;

import java.io.Serializable;
import java.util.List;

/**
 * 工作通知历史：通知、下次同步时间与未读数
 */
public class WorkNotifyHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NotifyBean> list;
    private long nextTs;
    private int unread;

    public List<NotifyBean> getList() {
        return list;
    }

    public void setList(List<NotifyBean> list) {
        this.list = list;
    }

    public long getNextTs() {
        return nextTs;
    }

    public void setNextTs(long nextTs) {
        this.nextTs = nextTs;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * 一条通知（公共号消息）
     */
    public static class NotifyBean implements Serializable {

        private String packetId;
        private String sender;
        private String content;
        private int contentType;
        private long ts;
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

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
    }
}
