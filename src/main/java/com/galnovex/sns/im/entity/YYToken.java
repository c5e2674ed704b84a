package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * IM 的 token 与其过期时间
 */
public class YYToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String expiration;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
