package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class OutManageBean implements Serializable {
    private String memberId;

    public String getMemberId() {
        return memberId;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String deptName;

    public String getDeptName() {
        return deptName;
    }
    private String organizationName;

    public String getOrganizationName() {
        return organizationName;
    }
    private String yhtUserId;

    public String getYhtUserId() {
        return yhtUserId;
    }
}
