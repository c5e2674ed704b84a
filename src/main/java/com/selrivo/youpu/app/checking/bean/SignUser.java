package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

public class SignUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String gap;
    private String reasonCode;
    private String checkName;
    private int step;
    private String cstate;
    private String cause;
    private String passind;
    private String reason;
    private int status;
    private String isRecord;
    private String absentID;
    private int isout;
    private String actID;
    private String rocalid;
    private String name;
    private int unCheckCount;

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

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getCstate() {
        return cstate;
    }

    public void setCstate(String cstate) {
        this.cstate = cstate;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(String isRecord) {
        this.isRecord = isRecord;
    }

    public String getAbsentID() {
        return absentID;
    }

    public void setAbsentID(String absentID) {
        this.absentID = absentID;
    }

    public int getIsout() {
        return isout;
    }

    public void setIsout(int isout) {
        this.isout = isout;
    }

    public String getActID() {
        return actID;
    }

    public void setActID(String actID) {
        this.actID = actID;
    }

    public String getRocalid() {
        return rocalid;
    }

    public void setRocalid(String rocalid) {
        this.rocalid = rocalid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnCheckCount() {
        return unCheckCount;
    }

    public void setUnCheckCount(int unCheckCount) {
        this.unCheckCount = unCheckCount;
    }
}
