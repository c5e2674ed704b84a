package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

/**
 * 补签申请详情：考勤日期、时段、原因，以及申请人和审批人信息
 */
public class AddDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String sdate;
    private String gap;
    private String reason;
    private String cause;
    private ListItem applyInfo;
    private ListItem approveInfo;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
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

    public ListItem getApplyInfo() {
        return applyInfo;
    }

    public void setApplyInfo(ListItem applyInfo) {
        this.applyInfo = applyInfo;
    }

    public ListItem getApproveInfo() {
        return approveInfo;
    }

    public void setApproveInfo(ListItem approveInfo) {
        this.approveInfo = approveInfo;
    }

    /**
     * 申请人或审批人
     */
    public static class ListItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String psncode;
        private String psnname;
        private String image;
        private String time;
        private String status;

        public String getPsncode() {
            return psncode;
        }

        public void setPsncode(String psncode) {
            this.psncode = psncode;
        }

        public String getPsnname() {
            return psnname;
        }

        public void setPsnname(String psnname) {
            this.psnname = psnname;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
