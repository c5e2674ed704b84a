package com.selrivo.youpu.vo;

/**
 * 最近使用的应用：type 0 为轻应用（按 id 打开），type 1 为插件（按插件 id 和 pluginType 打开）。
 * extendType 为 ALL 的一项不是应用，而是列表末尾的“全部应用”入口。
 */
public class AppModel {

    public enum ExtendType {
        NONE, ALL
    }

    private String id;
    private String appId;
    private String name;
    private String icon;
    private Long lastClickTimestamp;
    private int type;
    private int pluginType;
    private ExtendType extendType = ExtendType.NONE;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** 插件在服务端的 id：插件项的 id 即插件 id */
    public String getServerPluginId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getLastClickTimestamp() {
        return lastClickTimestamp;
    }

    public void setLastClickTimestamp(Long lastClickTimestamp) {
        this.lastClickTimestamp = lastClickTimestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPluginType() {
        return pluginType;
    }

    public void setPluginType(int pluginType) {
        this.pluginType = pluginType;
    }

    public ExtendType getExtendType() {
        return extendType;
    }

    public void setExtendType(ExtendType extendType) {
        this.extendType = extendType;
    }
}
