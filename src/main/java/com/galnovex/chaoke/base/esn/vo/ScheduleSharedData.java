package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ScheduleSharedData implements Serializable {
    private int other_member_id;

    public int getOther_member_id() {
        return other_member_id;
    }

    public void setOther_member_id(int other_member_id) {
        this.other_member_id = other_member_id;
    }
    private int share_state;

    public void setShare_state(int share_state) {
        this.share_state = share_state;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private int unread_num;

    public int getUnread_num() {
        return unread_num;
    }

    public ScheduleSharedData() {
    }

    public ScheduleSharedData(int other_member_id, String name, String avatar, int share_state) {
        this.other_member_id = other_member_id;
        this.name = name;
        this.avatar = avatar;
        this.share_state = share_state;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }
}
