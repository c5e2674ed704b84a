package com.selrivo.youpu.vo;

/**
 * 直播二维码校验的返回：status 为 1 表示二维码有效
 */
public class YYLiveQrcode {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
