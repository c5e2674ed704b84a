package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AppletBean implements Serializable {
    private String appId;

    public String getAppId() {
        return appId;
    }
    private String qzId;

    public String getQzId() {
        return qzId;
    }
    private String url;

    public String getUrl() {
        return url;
    }
    private String customData;

    public String getCustomData() {
        return customData;
    }
    private String showImg;

    public String getShowImg() {
        return showImg;
    }
    private String appName;

    public String getAppName() {
        return appName;
    }
    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }
    private String icon;

    public String getIcon() {
        return icon;
    }

    /** 分享卡片的类型，如 "applet" */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public AppletBean() {
    }

    public AppletBean(String appId, String qzId, String url) {
        this.appId = appId;
        this.qzId = qzId;
        this.url = url;
    }
}
