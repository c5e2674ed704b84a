package com.galnovex.chaoke.base.esn.vo.app;

import java.util.List;
import java.io.Serializable;

public class LatestGzipAppRes implements Serializable {
    private boolean multiPack;

    public boolean isMultiPack() {
        return multiPack;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String version;

    public String getVersion() {
        return version;
    }
    private String zipDetailUrl;

    public String getZipDetailUrl() {
        return zipDetailUrl;
    }

    private String zipPath;
    private List<GzipResource> resourceList;

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    /** 除配置包外的其它资源包 */
    public List<GzipResource> getResourceList() {
        return resourceList;
    }
}
