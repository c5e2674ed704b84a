package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

/**
 * 补签时段：开始时间、结束时间、原因和说明
 */
public class AddCheckinIntervalBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sTime;
    public String eTime;
    public String reason;
    public String cause;

    public AddCheckinIntervalBean(String sTime, String eTime, String reason, String cause) {
        this.sTime = sTime;
        this.eTime = eTime;
        this.reason = reason;
        this.cause = cause;
    }
}
