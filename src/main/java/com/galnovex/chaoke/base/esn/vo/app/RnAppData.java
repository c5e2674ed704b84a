package com.galnovex.chaoke.base.esn.vo.app;

import java.io.Serializable;

public class RnAppData implements Serializable {
    private String bundleName;

    public String getBundleName() {
        return bundleName;
    }
    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }
    private String extendInfo;

    public String getExtendInfo() {
        return extendInfo;
    }
    private String appid;

    public String getAppid() {
        return appid;
    }
}
