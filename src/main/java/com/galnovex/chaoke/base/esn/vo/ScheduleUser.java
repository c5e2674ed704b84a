package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import java.io.Serializable;

public class ScheduleUser implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    private int member_id;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }
    private String refused;

    public String getRefused() {
        return refused;
    }

    public void setRefused(String refused) {
        this.refused = refused;
    }
    private String has_read;

    public String getHas_read() {
        return has_read;
    }

    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public ScheduleUser() {
    }

    public ScheduleUser(ISelectUser user) {
        this(user.getAvatar(), Integer.parseInt(user.getId()), user.getName());
    }

    public ScheduleUser(String avatar, int member_id, String name) {
        this.avatar = avatar;
        this.member_id = member_id;
        this.name = name;
    }
}
