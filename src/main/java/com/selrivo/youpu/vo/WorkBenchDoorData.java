package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 工作台门户接口的返回：code 为 200 时 data 为门户列表
 */
public class WorkBenchDoorData implements Serializable {

    private int code;
    private String msg;
    private WorkbenchDoor data;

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

    public WorkbenchDoor getData() {
        return data;
    }

    public void setData(WorkbenchDoor data) {
        this.data = data;
    }
}
