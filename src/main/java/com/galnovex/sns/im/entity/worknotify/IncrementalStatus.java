package com.galnovex.sns.im.entity.worknotify;

import java.io.Serializable;
import java.util.List;

/**
 * 工作通知状态的增量同步：状态变化的通知、下次同步时间与未读数
 */
public class IncrementalStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MessagesBean> messages;
    private long nextTs;
    private int unread;

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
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
     * 一条通知的状态：status 为 READ/UNREAD，doneStatus 为 DELETED 表示已删除
     */
    public static class MessagesBean implements Serializable {

        private String notifyId;
        private String status;
        private String doneStatus;

        public String getNotifyId() {
            return notifyId;
        }

        public void setNotifyId(String notifyId) {
            this.notifyId = notifyId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDoneStatus() {
            return doneStatus;
        }

        public void setDoneStatus(String doneStatus) {
            this.doneStatus = doneStatus;
        }
    }
}
