package com.galnovex.ai.xiaoyoulibrary.bean.meeting;

public class MeetingShowData {

    private String topic;
    private String time;
    private String location;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
