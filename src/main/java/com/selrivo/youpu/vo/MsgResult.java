package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 发送短信/邮件验证码的返回：本次验证的会话 id，以及手机号是否已注册（"1" 为已注册）
 */
public class MsgResult implements Serializable {

    private String sessid;
    private String mobile_registed;

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getMobile_registed() {
        return mobile_registed;
    }

    public void setMobile_registed(String mobile_registed) {
        this.mobile_registed = mobile_registed;
    }
}
