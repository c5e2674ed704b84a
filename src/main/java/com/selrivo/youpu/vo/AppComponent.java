/*
 * Describes one configured app component as plain fields that Gson fills from JSON.
 * @SerializedName maps snake-case keys such as open_appid and is_home onto camel-case fields, and
 * every other field is matched by its own name. Display options sit in a nested ExtendInfo object
 * reached through getExtendinfo. Nothing here validates or derives values, so each getter returns
 * exactly what was parsed or last set.
 */
package com.selrivo.youpu.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppComponent implements Serializable {
    private String id;
    private String apptype;
    @SerializedName("open_appid")
    private String openAppId;
    private String name;
    private String appid;
    private int componentsTyle;
    /**
     * is_home and is_first are kept as strings, not booleans, so whatever text the JSON carries is
     * stored unchanged.
     */
    @SerializedName("is_home")
    private String isHome;
    @SerializedName("is_first")
    private String isFirst;
    @SerializedName("redirecturl")
    private String redirectUrl;
    /**
     * Stays null when the JSON has no extendinfo object, so callers of getExtendinfo must allow
     * for a null result.
     */
    private ExtendInfo extendinfo;


    /**
     * As a non-static inner class, each instance holds a reference to an enclosing AppComponent,
     * so Java serialization of an ExtendInfo also writes that outer object.
     */
    public class ExtendInfo implements Serializable{
        private String titleImg;
        private String footerImg;
        private String appNameColor;
        /**
         * Left at 0 when the JSON has no appIconSize key.
         */
        private int appIconSize;

        public String getTitleImg() {
            return titleImg;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }

        public String getFooterImg() {
            return footerImg;
        }

        public void setFooterImg(String footerImg) {
            this.footerImg = footerImg;
        }

        public String getAppNameColor() {
            return appNameColor;
        }

        public void setAppNameColor(String appNameColor) {
            this.appNameColor = appNameColor;
        }

        public int getAppIconSize() {
            return appIconSize;
        }

        public void setAppIconSize(int appIconSize) {
            this.appIconSize = appIconSize;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getOpenAppId() {
        return openAppId;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getComponentsTyle() {
        return componentsTyle;
    }

    public void setComponentsTyle(int componentsTyle) {
        this.componentsTyle = componentsTyle;
    }

    public String getIsHome() {
        return isHome;
    }

    public void setIsHome(String isHome) {
        this.isHome = isHome;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public ExtendInfo getExtendinfo() {
        return extendinfo;
    }

    public void setExtendinfo(ExtendInfo extendinfo) {
        this.extendinfo = extendinfo;
    }
}
