package com.galnovex.xy.im.bean;

import java.util.List;

/**
 * 日程/会议的主题、时间、地点和参与人
 */
public class CalendarAttributes {

    private String id;
    private String name;
    private String topic;
    private String time;  // yyyy-MM-dd HH:mm:ss
    private String location;
    private List<CalendarParticipates> participates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public List<CalendarParticipates> getParticipates() {
        return participates;
    }

    public void setParticipates(List<CalendarParticipates> participates) {
        this.participates = participates;
    }
}
