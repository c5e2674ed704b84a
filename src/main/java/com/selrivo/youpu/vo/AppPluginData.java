/*
 * Holds one app plugin entry as a serializable value object: ids, a name, URLs, int type codes, a
 * display order, counters and an optional Extend block of display settings. Data comes in through
 * the 14-argument constructor or the setters and goes out through the getters, and no method here
 * computes or checks anything. Extend is a non-static inner class, so each Extend object is tied
 * to an AppPluginData instance, and Java serialization of an Extend also writes that enclosing
 * object.
 */
package com.selrivo.youpu.vo;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Marks the class as an ORMLite table type, and Serializable lets whole instances pass through
 * Java serialization.
 */
@DatabaseTable
public class AppPluginData implements Serializable {

    private String id;

    private String appid;
    private String name;
    /**
     * showtype, apptype and iscountfromserver are int codes that nothing in this class interprets,
     * and they stay 0 when never set.
     */
    private int showtype;
    private String counturl;
    private String redirecturl;
    private int apptype;
    private String updatetime;
    private int display_order;
    private String iconurl;
    private int iscountfromserver;
    /**
     * count is stored as given, and nothing here derives it from counturl or iscountfromserver.
     */
    private int count;
    private String open_appid;
    /**
     * diworkILicenseValidate and appHideType are not parameters of the full constructor, so
     * objects built with it keep 0 in both until their setters run.
     */
    private int diworkILicenseValidate;
    private int appHideType;

    /**
     * Null unless passed to the constructor or set through setExtend, so readers must handle a
     * missing Extend.
     */
    private Extend extend;

    /**
     * Leaves every String and the Extend null and every int 0, for code that creates the object
     * first and fills it afterwards.
     */
    public AppPluginData() {
    }

    /**
     * Copies each argument into the field of the same name without checks, so null Strings and any
     * int values are stored as given.
     */
    public AppPluginData(String id, String appid, String name, int showtype, String counturl, String redirecturl, int apptype, String updatetime, int display_order, String iconurl, int iscountfromserver, int count, String open_appid, Extend extend) {
        this.id = id;
        this.appid = appid;
        this.name = name;
        this.showtype = showtype;
        this.counturl = counturl;
        this.redirecturl = redirecturl;
        this.apptype = apptype;
        this.updatetime = updatetime;
        this.display_order = display_order;
        this.iconurl = iconurl;
        this.iscountfromserver = iscountfromserver;
        this.count = count;
        this.open_appid = open_appid;
        this.extend = extend;
    }


    /**
     * Display options kept as Strings, with statusBarStyle as an int, and none of them are parsed
     * here. Because this is an inner class, creating one directly needs an outer instance, as in
     * data.new Extend().
     */
    public class Extend implements Serializable {
        private String navColor;
        private String navShow;

        public String getNavColor() {
            return navColor;
        }

        public void setNavColor(String navColor) {
            this.navColor = navColor;
        }

        public String getNavShow() {
            return navShow;
        }

        public void setNavShow(String navShow) {
            this.navShow = navShow;
        }

        public String getSupportHorizontal() {
            return supportHorizontal;
        }

        public void setSupportHorizontal(String supportHorizontal) {
            this.supportHorizontal = supportHorizontal;
        }

        public int getStatusBarStyle() {
            return statusBarStyle;
        }

        public void setStatusBarStyle(int statusBarStyle) {
            this.statusBarStyle = statusBarStyle;
        }

        private String supportHorizontal;
        private int statusBarStyle;

        public String getTintColor() {
            return tintColor;
        }

        public void setTintColor(String tintColor) {
            this.tintColor = tintColor;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        private String tintColor;
        private String titleColor;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getCounturl() {
        return counturl;
    }

    public void setCounturl(String counturl) {
        this.counturl = counturl;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getIscountfromserver() {
        return iscountfromserver;
    }

    public void setIscountfromserver(int iscountfromserver) {
        this.iscountfromserver = iscountfromserver;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOpen_appid() {
        return open_appid;
    }

    public void setOpen_appid(String open_appid) {
        this.open_appid = open_appid;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public int getDiworkILicenseValidate() {
        return diworkILicenseValidate;
    }

    public void setDiworkILicenseValidate(int diworkILicenseValidate) {
        this.diworkILicenseValidate = diworkILicenseValidate;
    }
    public int getAppHideType() { return appHideType; }

    public void setAppHideType(int appHideType) { this.appHideType = appHideType; }
}
