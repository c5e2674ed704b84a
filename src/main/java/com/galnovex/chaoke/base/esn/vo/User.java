package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class User implements Serializable {
    private int memberId;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String mobile;

    public String getMobile() {
        return mobile;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String phone;

    public String getPhone() {
        return phone;
    }
    private String jobNumber;

    public String getJobNumber() {
        return jobNumber;
    }

    public static class ExtendBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
        private String value;

        public String getValue() {
            return value;
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
