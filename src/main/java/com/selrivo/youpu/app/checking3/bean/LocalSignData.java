/*
 * Pairs an attendance kind with a string payload for one sign record; the nested AttendanceType
 * constants give the values that type is meant to hold, 0 for sign-in and 1 for sign-out.
 */
package com.selrivo.youpu.app.checking3.bean;

public class LocalSignData {
    private int type;
    private String signData;

    /**
     * Leaves type at 0, which equals SIGN_IN, and leaves signData null until the setters run.
     */
    public LocalSignData() {
    }

    public LocalSignData(int type, String signData) {
        this.type = type;
        this.signData = signData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    @Override
    public String toString() {
        return "LocalSignData{" +
                "type=" + type +
                ", signData='" + signData + '\'' +
                '}';
    }

    /**
     * 签到类型
     */
    public static class AttendanceType {
        /**
         * 签到
         */
        public static final int SIGN_IN = 0;

        /**
         * 签退
         */
        public static final int SIGN_OUT = 1;
    }
}
