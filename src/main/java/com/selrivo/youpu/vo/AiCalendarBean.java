package com.selrivo.youpu.vo;

import java.util.List;

/**
 * 小友助手识别出的日程：主题、开始时间（yyyy-MM-dd HH:mm:ss）和参与人
 */
public class AiCalendarBean {

    private String topic;
    private String time;
    private List<ParticipatesBean> participates;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ParticipatesBean> getParticipates() {
        return participates;
    }

    public void setParticipates(List<ParticipatesBean> participates) {
        this.participates = participates;
    }

    public static class ParticipatesBean {
        private String memberid;
        private String name;

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
