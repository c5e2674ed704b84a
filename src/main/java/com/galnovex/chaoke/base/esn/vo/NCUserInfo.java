package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class NCUserInfo implements Serializable {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }
    private String userid;

    public String getUserid() {
        return userid;
    }
    private String account;

    public String getAccount() {
        return account;
    }
    private String username;

    public String getUsername() {
        return username;
    }
    private String domain;

    public String getDomain() {
        return domain;
    }
    private String service_token;

    public String getService_token() {
        return service_token;
    }
    public static final String AES_KEY = "AES_KEY_16_BYTES";

    /**
     * NC 登录附带的信息：loginsysinfo 为各业务系统令牌的 JSON 串（系统名 -> 令牌），maurl 为移动应用服务地址
     */
    public static class Extra implements Serializable {
        private String loginsysinfo;
        private String maurl;

        public String getLoginsysinfo() {
            return loginsysinfo;
        }

        public String getMaurl() {
            return maurl;
        }
    }
}
