package com.galnovex.chaoke.base.esn.vo.serialize;

import com.google.gson.Gson;

import java.io.Serializable;

public class MyInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
    private String memberId;

    public String getMemberId() {
        return memberId;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String companyInfo;

    public String getCompanyInfo() {
        return companyInfo;
    }
    private String duty;

    public String getDuty() {
        return duty;
    }
    private String speechCount;

    public String getSpeechCount() {
        return speechCount;
    }
    private String collectCount;

    public String getCollectCount() {
        return collectCount;
    }
    private String workStatus;

    public String getWorkStatus() {
        return workStatus;
    }

    /** The same json that UserData.newInstance reads (memberId is its member id). */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
