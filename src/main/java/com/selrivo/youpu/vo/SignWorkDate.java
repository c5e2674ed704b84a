package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 排班日历的一天：日期（yyyy-MM-dd）和状态（0 为工作日）
 */
public class SignWorkDate implements Serializable {

    private String date;
    private int status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
