package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 一条签到记录：签到时间（秒）和地址
 */
public class Signer implements Serializable {

    private String sign_time;
    private String sign_address;

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getSign_address() {
        return sign_address;
    }

    public void setSign_address(String sign_address) {
        this.sign_address = sign_address;
    }
}
