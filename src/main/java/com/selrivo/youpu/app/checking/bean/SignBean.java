package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

public class SignBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String signId;
    private String signDate;
    private String signTime;
    private int ispass;
    private int signType;
    private String signSubject;
    private String signContent;
    private String signAddress;
    private String outPhoto;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getSignSubject() {
        return signSubject;
    }

    public void setSignSubject(String signSubject) {
        this.signSubject = signSubject;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }

    public String getSignAddress() {
        return signAddress;
    }

    public void setSignAddress(String signAddress) {
        this.signAddress = signAddress;
    }

    public String getOutPhoto() {
        return outPhoto;
    }

    public void setOutPhoto(String outPhoto) {
        this.outPhoto = outPhoto;
    }
}
