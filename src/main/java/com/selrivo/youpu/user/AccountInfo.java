package com.selrivo.youpu.user;

import java.io.Serializable;

/**
 * 账户信息：账户保护的开启状态 ("1" 为开启) 与绑定的邮箱、手机号
 */
public class AccountInfo implements Serializable {
    private String protection_state;
    private String email;
    private String mobile;

    public String getProtection_state() {
        return protection_state;
    }

    public void setProtection_state(String protection_state) {
        this.protection_state = protection_state;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
