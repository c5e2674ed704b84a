package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class TalkCoupon implements Serializable {
    private String type;

    public String getType() {
        return type;
    }
    private String endTime;

    public String getEndTime() {
        return endTime;
    }
    private String unit;

    public String getUnit() {
        return unit;
    }
    private String totalTime;

    public String getTotalTime() {
        return totalTime;
    }
    private String usedTime;

    public String getUsedTime() {
        return usedTime;
    }
    /**
     * 0 valid, 1 expired, 2 invalid.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
