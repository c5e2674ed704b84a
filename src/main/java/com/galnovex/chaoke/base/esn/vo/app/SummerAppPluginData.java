package com.galnovex.chaoke.base.esn.vo.app;

import java.io.Serializable;

public class SummerAppPluginData implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
    private String sdkType;

    public String getSdkType() {
        return sdkType;
    }
    private String account;

    public String getAccount() {
        return account;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String companyId;

    public String getCompanyId() {
        return companyId;
    }
    private String emmUrl;

    public String getEmmUrl() {
        return emmUrl;
    }
    private String extId;

    public String getExtId() {
        return extId;
    }
    private String password;

    public String getPassword() {
        return password;
    }
    private String registerName;

    public String getRegisterName() {
        return registerName;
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
}
