package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ExternalUserBean implements Serializable {
    private String memberId;

    public String getMemberId() {
        return memberId;
    }
    private String mobile;

    public String getMobile() {
        return mobile;
    }
    private String email;

    public String getEmail() {
        return email;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String docName;

    public String getDocName() {
        return docName;
    }
    private String yhtUserId;

    public String getYhtUserId() {
        return yhtUserId;
    }
}
