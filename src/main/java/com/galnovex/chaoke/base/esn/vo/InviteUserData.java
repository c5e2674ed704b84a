package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class InviteUserData implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private int id;

    public int getId() {
        return id;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String mobile_phone;

    public String getMobile_phone() {
        return mobile_phone;
    }
    private String other_member_id;

    public String getOther_member_id() {
        return other_member_id;
    }
    private String email;

    public String getEmail() {
        return email;
    }
}
