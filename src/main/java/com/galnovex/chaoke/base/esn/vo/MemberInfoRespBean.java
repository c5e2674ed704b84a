package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemberInfoRespBean implements Serializable {
    private int memberId;

    public int getMemberId() {
        return memberId;
    }
    private String phone;

    public String getPhone() {
        return phone;
    }
    private int deptId;

    public int getDeptId() {
        return deptId;
    }
    private String deptName;

    public String getDeptName() {
        return deptName;
    }
    private String userName;

    public String getUserName() {
        return userName;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
