package com.galnovex.uap.apm.database.apmtables;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One page shown: window id, class, open / rendered / close time.
 */
@Table(name = "apm_view_info")
public class ApmViewInfo {
    @Column(name = "pkid", isId = true, autoGen = true)
    private int pkid;
    @Column(name = "windowid")
    private String windowid;
    @Column(name = "classname")
    private String classname;
    @Column(name = "hashcode")
    private int hashcode;
    @Column(name = "open_date")
    private long open_date;
    @Column(name = "rendered_date")
    private long rendered_date;
    @Column(name = "close_date")
    private long close_date;
    @Column(name = "app_version")
    private String app_version;
    @Column(name = "system_version")
    private String system_version;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getWindowid() {
        return windowid;
    }

    public void setWindowid(String windowid) {
        this.windowid = windowid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getHashcode() {
        return hashcode;
    }

    public void setHashcode(int hashcode) {
        this.hashcode = hashcode;
    }

    public long getOpen_date() {
        return open_date;
    }

    public void setOpen_date(long open_date) {
        this.open_date = open_date;
    }

    public long getRendered_date() {
        return rendered_date;
    }

    public void setRendered_date(long rendered_date) {
        this.rendered_date = rendered_date;
    }

    public long getClose_date() {
        return close_date;
    }

    public void setClose_date(long close_date) {
        this.close_date = close_date;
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
}
