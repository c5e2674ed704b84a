package com.selrivo.youpu.app.diworkchecking.bean;

/**
 * 签到接口的返回：code 为 0 表示签到成功，msg 为提示信息
 */
public class SignResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
