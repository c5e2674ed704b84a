package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某天的考勤详情：日期、班次时段、状态和各时段记录
 */
public class CheckinDetaiBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String gap;
    private String status;
    private List<Profile> profiles;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    /**
     * 一个时段的考勤记录（由 Gson 按 profiles 数组解析）
     */
    public static class Profile implements Serializable {

        private static final long serialVersionUID = 1L;

        private String gap;
        private String sTime;
        private String eTime;
        private String reason;
        private String cause;
        private String passind;
        private String step;
        private String status;

        public String getGap() {
            return gap;
        }

        public void setGap(String gap) {
            this.gap = gap;
        }

        public String getSTime() {
            return sTime;
        }

        public void setSTime(String sTime) {
            this.sTime = sTime;
        }

        public String getETime() {
            return eTime;
        }

        public void setETime(String eTime) {
            this.eTime = eTime;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getCause() {
            return cause;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public String getPassind() {
            return passind;
        }

        public void setPassind(String passind) {
            this.passind = passind;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
