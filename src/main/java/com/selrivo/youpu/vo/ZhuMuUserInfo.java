package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 瞩目会议的登录账号，密码为 Base64 编码
 */
public class ZhuMuUserInfo implements Serializable {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
