package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 插件信息：插件 id、安装包下载地址、安装后启动的页面类名
 */
public class PluginData implements Serializable {

    private String pluginId;
    private String url;
    private String launchClass;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLaunchClass() {
        return launchClass;
    }

    public void setLaunchClass(String launchClass) {
        this.launchClass = launchClass;
    }
}
