package com.galnovex.chaoke.base.esn.vo.app;

import java.io.Serializable;

public class GzipAppData implements Serializable {
    private String resourceId;

    public String getResourceId() {
        return resourceId;
    }
    private String version;

    public String getVersion() {
        return version;
    }
    private String applicationCode;

    public String getApplicationCode() {
        return applicationCode;
    }
    private String homepage;

    public String getHomepage() {
        return homepage;
    }
}
