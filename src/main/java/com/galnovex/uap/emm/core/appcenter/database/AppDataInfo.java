package com.galnovex.uap.emm.core.appcenter.database;

/**
 * One app of the app centre as the server lists it, with the local state (installed, new version).
 */
public class AppDataInfo {
    public String appid;
    public String appname;
    public String appgroup;
    public String appgroupcode;
    /** "web" for H5 apps (installed from webzipurl), anything else for native apps (downloadurl). */
    public String systemtype;
    public String appdetail;
    public String packageName;
    public String className;
    public String version;
    public String appicon;
    public String downloadurl;
    public String weburl;
    public String webintroduction;
    public String webicon;
    public String webzipurl;
    public String webversion;
    public String userinfo;
    /** "1" when the server has a newer version than the installed one, else "0". */
    public String isNewVersion;
    public String installed;
    public String lastversion;
}
