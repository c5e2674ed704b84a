package com.galnovex.uap.apm.database.apmtables;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One crash: time, stack, device state.
 */
@Table(name = "apm_crash_info")
public class ApmCrashInfo {
    @Column(name = "pkid", isId = true, autoGen = true)
    private int pkid;
    @Column(name = "crashTime")
    private long crashTime;
    @Column(name = "crash_info")
    private String crash_info;
    @Column(name = "thread_name")
    private String thread_name;
    @Column(name = "app_version")
    private String app_version;
    @Column(name = "system_version")
    private String system_version;
    @Column(name = "isRoot")
    private int isRoot;
    @Column(name = "network_status")
    private String network_status;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public long getCrashTime() {
        return crashTime;
    }

    public void setCrashTime(long crashTime) {
        this.crashTime = crashTime;
    }

    public String getCrash_info() {
        return crash_info;
    }

    public void setCrash_info(String crash_info) {
        this.crash_info = crash_info;
    }

    public String getThread_name() {
        return thread_name;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public int getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public String getNetwork_status() {
        return network_status;
    }

    public void setNetwork_status(String network_status) {
        this.network_status = network_status;
    }
}
