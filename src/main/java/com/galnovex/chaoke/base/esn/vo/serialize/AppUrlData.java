package com.galnovex.chaoke.base.esn.vo.serialize;

import java.io.Serializable;

public class AppUrlData implements Serializable {
    private String maUrl;

    public String getMaUrl() {
        return maUrl;
    }
    private String system;

    public String getSystem() {
        return system;
    }
    private String url;

    public String getUrl() {
        return url;
    }
    private String androidDownloadUrl;

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }
    private String sdkType;

    public String getSdkType() {
        return sdkType;
    }
}
