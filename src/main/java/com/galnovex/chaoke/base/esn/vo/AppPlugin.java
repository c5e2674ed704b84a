package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable
public class AppPlugin implements Serializable {
    @DatabaseField
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    @DatabaseField
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    @DatabaseField
    private int showtype;

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }
    @DatabaseField
    private String counturl;

    public String getCounturl() {
        return counturl;
    }

    public void setCounturl(String counturl) {
        this.counturl = counturl;
    }
    @DatabaseField
    private String redirecturl;

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }
    @DatabaseField
    private int apptype;

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }
    @DatabaseField
    private String updatetime;

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    @DatabaseField
    private int display_order;

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
    @DatabaseField
    private String iconurl;

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
    @DatabaseField
    private int iscountfromserver;

    public int getIscountfromserver() {
        return iscountfromserver;
    }

    public void setIscountfromserver(int iscountfromserver) {
        this.iscountfromserver = iscountfromserver;
    }
    @DatabaseField
    private String open_appid;

    public void setOpen_appid(String open_appid) {
        this.open_appid = open_appid;
    }
    @DatabaseField
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    @DatabaseField
    private int diworkILicenseValidate;

    public int getDiworkILicenseValidate() {
        return diworkILicenseValidate;
    }

    public void setDiworkILicenseValidate(int diworkILicenseValidate) {
        this.diworkILicenseValidate = diworkILicenseValidate;
    }
    @DatabaseField
    private int appHideType;

    public void setAppHideType(int appHideType) {
        this.appHideType = appHideType;
    }
    @DatabaseField
    private String nav_color;

    public void setNav_color(String nav_color) {
        this.nav_color = nav_color;
    }
    @DatabaseField
    private String nav_show;

    public String getNav_show() {
        return nav_show;
    }

    public void setNav_show(String nav_show) {
        this.nav_show = nav_show;
    }
    @DatabaseField
    private String support_horizontal;

    public String getSupport_horizontal() {
        return support_horizontal;
    }

    public void setSupport_horizontal(String support_horizontal) {
        this.support_horizontal = support_horizontal;
    }
    @DatabaseField
    private int statusbar_style;

    public void setStatusbar_style(int statusbar_style) {
        this.statusbar_style = statusbar_style;
    }
    @DatabaseField
    private String tint_color;

    public void setTint_color(String tint_color) {
        this.tint_color = tint_color;
    }
    @DatabaseField
    private String title_color;

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }
    @DatabaseField
    private Long lastClickTimestamp;

    public Long getLastClickTimestamp() {
        return lastClickTimestamp;
    }

    public void setLastClickTimestamp(Long lastClickTimestamp) {
        this.lastClickTimestamp = lastClickTimestamp;
    }
    @DatabaseField
    private String serverPluginId;

    public String getServerPluginId() {
        return serverPluginId;
    }
    @DatabaseField(id = true)
    private String id;

    public String getId() {
        return id;
    }
    @DatabaseField
    private String openAppIdOrAppid;

    public String getOpenAppIdOrAppid() {
        return openAppIdOrAppid;
    }
    @DatabaseField
    private String pluginIdPlus;

    public String getPluginIdPlus() {
        return pluginIdPlus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AppPlugin() {
    }

    public AppPlugin(String id, String appid, String name, int showtype, String counturl, String redirecturl,
                     int apptype, String updatetime, int display_order, String iconurl, int iscountfromserver,
                     int count, String open_appid, int type, int diworkILicenseValidate, int appHideType) {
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
        this.type = type;
        this.diworkILicenseValidate = diworkILicenseValidate;
        this.appHideType = appHideType;
    }
}
