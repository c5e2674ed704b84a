package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ResPatch implements Serializable {
    private String latestVersion;

    public String getLatestVersion() {
        return latestVersion;
    }
    private boolean fullUpdate;

    public boolean isFullUpdate() {
        return fullUpdate;
    }
    private String patchUrl;

    public String getPatchUrl() {
        return patchUrl;
    }
    private String patchMd5;

    public String getPatchMd5() {
        return patchMd5;
    }
    private boolean update;

    public boolean isUpdate() {
        return update;
    }
}
