package com.galnovex.sns.im.entity.content;

import java.io.Serializable;

/**
 * 音视频通话的通知消息：通话的发起、结束、拒绝等
 */
public class YYVoipNotifyContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContentEntity content;

    public ContentEntity getContent() {
        return content;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    /**
     * 通知内容
     */
    public static class ContentEntity implements Serializable {

        private String type;
        private String operator;
        private String conferenceMode;
        private long talktime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getConferenceMode() {
            return conferenceMode;
        }

        public void setConferenceMode(String conferenceMode) {
            this.conferenceMode = conferenceMode;
        }

        public long getTalktime() {
            return talktime;
        }

        public void setTalktime(long talktime) {
            this.talktime = talktime;
        }
    }
}
