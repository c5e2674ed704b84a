package com.selrivo.youpu.attachment.jsbridge.model;

/**
 * 签到拍照的水印：人员、地点和备注
 */
public class SignWatermark {

    private String username;
    private String address;
    private String content;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
