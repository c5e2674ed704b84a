package com.galnovex.uap.emm.core.appcenter.database.xAppTables;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An installed app: id, where it was downloaded from and the installed version.
 */
@Table(name = "emm_app_info")
public class EmmAppInfo {
    @Column(name = "pkid", isId = true, autoGen = true)
    private int pkid;
    @Column(name = "appid")
    private String appid;
    @Column(name = "downloadurl")
    private String downloadurl;
    @Column(name = "installedVersion")
    private String installedVersion;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(String installedVersion) {
        this.installedVersion = installedVersion;
    }
}
