/*
 * Holds a response code and a list of DataBean day entries. Each entry has a work date, a working
 * length, a type, a work time text, a notice switch and a notice time. toString prints the code
 * and the list, which in turn prints each entry through its own toString.
 */
package com.selrivo.youpu.app.diworkchecking.bean;

import java.util.List;

public class RecentWorkDayInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * May be null when never set, so callers must check it before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RecentWorkDayInfo{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so entries can be created as new RecentWorkDayInfo.DataBean() without an
     * outer instance, unlike the inner classes of DSignRecords.
     */
    public static class DataBean {

        /**
         * workDate and noticeDateTime are longs and workTime is a String; when unset they read as
         * 0 or null.
         */
        private long workDate;
        private int lenWorkTime;
        private int type;
        private String workTime;
        /**
         * noticeSwitch is a raw int with no boolean accessor, so callers interpret its values
         * themselves.
         */
        private int noticeSwitch;
        private long noticeDateTime;

        public long getWorkDate() {
            return workDate;
        }

        public void setWorkDate(long workDate) {
            this.workDate = workDate;
        }

        public int getLenWorkTime() {
            return lenWorkTime;
        }

        public void setLenWorkTime(int lenWorkTime) {
            this.lenWorkTime = lenWorkTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public int getNoticeSwitch() {
            return noticeSwitch;
        }

        public void setNoticeSwitch(int noticeSwitch) {
            this.noticeSwitch = noticeSwitch;
        }

        public long getNoticeDateTime() {
            return noticeDateTime;
        }

        public void setNoticeDateTime(long noticeDateTime) {
            this.noticeDateTime = noticeDateTime;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "workDate=" + workDate +
                    ", lenWorkTime=" + lenWorkTime +
                    ", type=" + type +
                    ", workTime='" + workTime + '\'' +
                    ", noticeSwitch=" + noticeSwitch +
                    ", noticeDateTime=" + noticeDateTime +
                    '}';
        }
    }
}
