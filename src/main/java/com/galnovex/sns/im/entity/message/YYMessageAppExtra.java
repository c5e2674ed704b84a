package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * 发通知消息的应用：名称、图标、appKey.
 */
public class YYMessageAppExtra implements Serializable {

    private final String appName;
    private final String appIcon;
    private final String appkey;

    public YYMessageAppExtra(String appName, String appIcon, String appkey) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.appkey = appkey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppkey() {
        return appkey;
    }
}
