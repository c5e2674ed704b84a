package com.selrivo.youpu.vo;

/**
 * 一天的步数，date 为当天零点的秒数
 */
public class DailyStep {

    private long date;
    private int stepCount;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }
}
