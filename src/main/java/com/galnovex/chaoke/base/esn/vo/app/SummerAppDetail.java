package com.galnovex.chaoke.base.esn.vo.app;

import java.io.Serializable;

public class SummerAppDetail implements Serializable {
    private String homepage;

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }
    private boolean update;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
    private String appId;

    public String getAppId() {
        return appId;
    }
    private String version;

    public String getVersion() {
        return version;
    }
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }
}
