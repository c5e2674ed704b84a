package com.selrivo.youpu.vo;

/**
 * 考勤班次接口的返回：code 为 0 时 data 为当前用户的班次与排班
 */
public class SignWorkResult {

    private int code;
    private String msg;
    private SignWork data;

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

    public SignWork getData() {
        return data;
    }

    public void setData(SignWork data) {
        this.data = data;
    }
}
