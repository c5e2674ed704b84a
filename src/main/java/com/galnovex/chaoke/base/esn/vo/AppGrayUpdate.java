package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AppGrayUpdate implements Serializable {
    private boolean update;

    public boolean isUpdate() {
        return update;
    }
    private String packageUrl;

    public String getPackageUrl() {
        return packageUrl;
    }
    private String releaseNote;

    public String getReleaseNote() {
        return releaseNote;
    }
}
