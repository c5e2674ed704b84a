package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

public class ScheduleShowData {

    private String topic;
    private String time;
    private ScheduleName name;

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

    public ScheduleName getName() {
        return name;
    }

    public void setName(ScheduleName name) {
        this.name = name;
    }
}
