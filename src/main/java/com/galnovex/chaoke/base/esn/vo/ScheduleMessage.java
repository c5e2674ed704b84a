package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ScheduleMessage implements Serializable {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    private int sid;

    public int getSid() {
        return sid;
    }
    private String title;

    public String getTitle() {
        return title;
    }
    private String show_time;

    public String getShow_time() {
        return show_time;
    }
    private String starttime;

    public String getStarttime() {
        return starttime;
    }
    private String endtime;

    public String getEndtime() {
        return endtime;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
