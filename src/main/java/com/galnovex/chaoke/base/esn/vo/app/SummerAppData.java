package com.galnovex.chaoke.base.esn.vo.app;

import java.io.Serializable;

public class SummerAppData implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    private String account;

    public String getAccount() {
        return account;
    }
    private String password;

    public String getPassword() {
        return password;
    }
    private String companyId;

    public String getCompanyId() {
        return companyId;
    }
    private String extId;

    public String getExtId() {
        return extId;
    }
    private String emmUrl;

    public String getEmmUrl() {
        return emmUrl;
    }
    private String summerHomePage;

    public String getSummerHomePage() {
        return summerHomePage;
    }
    private String extend;

    public String getExtend() {
        return extend;
    }
    private String extendInfo;

    public String getExtendInfo() {
        return extendInfo;
    }
    private String sdkType;

    public String getSdkType() {
        return sdkType;
    }

    public void setAccount(String account) {
        this.account = account;
    }
    private String appid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setEmmUrl(String emmUrl) {
        this.emmUrl = emmUrl;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    private String registerName;

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public void setSummerHomePage(String summerHomePage) {
        this.summerHomePage = summerHomePage;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
